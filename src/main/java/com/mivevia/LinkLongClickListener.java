/*
 * Handles a long press on a link row. With no message bound it returns false and leaves the event
 * unconsumed. Otherwise it toggles the message's selection if the host activity is already in
 * selection mode, or starts selection with it if not. It then redraws the whole list so every
 * row's selection overlay rebinds, and consumes the event.
 */
package com.mivevia;

import android.view.View;

final class LinkLongClickListener implements View.OnLongClickListener {
    private final LinksGalleryFragment.LinkViewHolder holder;
    private LinkLongClickListener(LinksGalleryFragment.LinkViewHolder holder) {
        this.holder = holder;
    }

    public static View.OnLongClickListener create(LinksGalleryFragment.LinkViewHolder holder) {
        return new LinkLongClickListener(holder);
    }

    @Override
    public final boolean onLongClick(View view) {
        if (this.holder.linkMessage == null) {
            return false;
        }

        if (((GalleryHostActivity) this.holder.fragment.getActivity()).isInSelectionMode()) {
            ((GalleryHostActivity) this.holder.fragment.getActivity()).toggleMessageSelection(this.holder.linkMessage);
        } else {
            ((GalleryHostActivity) this.holder.fragment.getActivity()).startMessageSelection(this.holder.linkMessage);
        }
        this.holder.fragment.adapter.notifyDataSetChanged();
        return true;
    }
}
