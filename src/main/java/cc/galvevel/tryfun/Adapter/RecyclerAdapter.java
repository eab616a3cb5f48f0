/*
 * Feeds a RecyclerView with photos, where each item is a photo reference string. Each custom_grid
 * cell gets the matching Places photo, up to 120 pixels wide, loaded by Picasso into the holder's
 * imageview.
 */
package cc.galvevel.tryfun.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cc.galvevel.tryfun.Classes.RecyclerViewHolder;
import cc.galvevel.tryfun.R;

import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    List<String> imglist;
    Context con;

    public RecyclerAdapter(Context con, List<String> imglist) {
        this.con = con;
        this.imglist = imglist;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the cell itself.
        ViewGroup mainGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_grid, parent, false);
        RecyclerViewHolder listHolder = new RecyclerViewHolder(mainGroup);
        return listHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        final String url = "https://maps.googleapis.com/maps/api/place/photo?maxwidth=120&photoreference=" + imglist.get(position) + "&key=YOUR_API_KEY";
        // Picasso loads asynchronously into the recycled holder's image view.
        Picasso.with(con).load(url).into(holder.imageview);
    }
    @Override
    public int getItemCount() {
        // A null list yields zero items instead of throwing.
        return (imglist != null) ? imglist.size() : 0;
    }
}
