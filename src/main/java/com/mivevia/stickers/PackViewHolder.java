/*
 * Holds the views of one store pack row, looked up once from the row layout so binding need not
 * search again.
 */
package com.mivevia.stickers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivevia.R;

/** One pack row of the store. */
public class PackViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView publisherView;
    /**
     * The action icon, progress bar and drag handle are found here, but PackAdapter's binding
     * never sets them.
     */
    public final ImageView actionView;
    public final ProgressBar progressBar;
    public final ImageView dragHandle;

    public PackViewHolder(View itemView) {
        super(itemView);
        // Each cast assumes the row layout has a view of that widget type under that id.
        nameView = (TextView) itemView.findViewById(R.id.sticker_store_pack_name);
        publisherView = (TextView) itemView.findViewById(R.id.sticker_store_pack_publisher);
        actionView = (ImageView) itemView.findViewById(R.id.sticker_store_pack_action);
        progressBar = (ProgressBar) itemView.findViewById(R.id.sticker_store_pack_progress);
        dragHandle = (ImageView) itemView.findViewById(R.id.sticker_store_pack_drag);
    }
}
