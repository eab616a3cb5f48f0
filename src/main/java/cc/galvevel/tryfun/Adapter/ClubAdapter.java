/*
 * Supplies list rows for ClubModal entries. Each row shows the entry's name and a round thumbnail
 * loaded from the Places photo endpoint by its photo_reference. The list is held by reference, so
 * changes to it show up in getCount and getView on their next call.
 */
package cc.galvevel.tryfun.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.galvevel.tryfun.Classes.ClubModal;
import cc.galvevel.tryfun.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

public class ClubAdapter extends BaseAdapter {
    Context con;
    ClubModal model;
    List<ClubModal> blist;

    /**
     * The list must not be null, because getCount calls size() on it directly.
     */
    public ClubAdapter(Context con, List<ClubModal> blist) {
        this.con = con;
        this.blist = blist;
    }

    @Override
    public int getCount() {
        return blist.size();
    }

    @Override
    public Object getItem(int position) {
        return blist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position; for example, row index 4 has id 4.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new custom_row, with no parent attached.
        View view = LayoutInflater.from(con).inflate(R.layout.custom_row, null);
        final TextView name = (TextView) view.findViewById(R.id.textViewname);
        final ImageView bimage = (ImageView) view.findViewById(R.id.imageicon);

        name.setText(blist.get(position).name);
        // The URL asks for a photo at most 120 pixels wide, picked by this entry's
        // photo_reference.
        final String url = "https://maps.googleapis.com/maps/api/place/photo?maxwidth=120&photoreference=" + blist.get(position).photo_reference + "&key=YOUR_API_KEY";
        // Glide fetches in the background, so this method returns the row before the image
        // arrives.
        Glide.with(con)
                .load(url)
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(bimage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(con.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        bimage.setImageDrawable(circularBitmapDrawable);
                    }
                });


        return view;
    }
}
