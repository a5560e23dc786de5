/*
 * RecyclerView adapter over a list of sticker packs. Each row is inflated from the store's
 * pack-row layout and given the pack's name and publisher.
 */
package com.mivevia.stickers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mivevia.R;

import java.util.List;

/** The rows of a store tab: each pack's name and publisher; the tabs add its action. */
public class PackAdapter extends RecyclerView.Adapter<PackViewHolder> {
    /**
     * Public and read directly by the count and by binding, so a caller that changes it must
     * notify the adapter itself.
     */
    public final List<StickerPack> packs;

    public PackAdapter(List<StickerPack> packs) {
        this.packs = packs;
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_store_pack_row, parent, false));
    }

    @Override
    public void onBindViewHolder(PackViewHolder holder, int position) {
        StickerPack pack = packs.get(position);
        holder.nameView.setText(pack.name);
        holder.publisherView.setText(pack.publisher);
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }
}
