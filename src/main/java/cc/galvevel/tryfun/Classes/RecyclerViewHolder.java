/*
 * Looks up the cell's ImageView once, when the holder is made, so each rebind reuses it and does
 * not call findViewById again.
 */
package cc.galvevel.tryfun.Classes;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cc.galvevel.tryfun.R;

/**
 * Holds one cell of the photo grid (the custom_grid layout).
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageview;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        imageview = (ImageView) itemView.findViewById(R.id.imageview);
    }
}
