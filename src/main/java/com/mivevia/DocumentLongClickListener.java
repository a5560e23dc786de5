/*
 * A long press on a document row either starts a selection with the row's message or toggles it,
 * through the host activity, then redraws the list.
 */
package com.mivevia;

import android.view.View;

/** A long press on a document row starts selecting with it, or toggles it while selecting. */
final class DocumentLongClickListener implements View.OnLongClickListener {
    private final DocumentsGalleryFragment.MediaViewHolder holder;

    DocumentLongClickListener(DocumentsGalleryFragment.MediaViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        GalleryHostActivity host = (GalleryHostActivity) holder.fragment().getActivity();
        if (host.isInSelectionMode()) {
            host.toggleMessageSelection(holder.message);
        } else {
            host.startMessageSelection(holder.message);
        }
        // Every row is rebound so each shows its current selected state; returning true consumes
        // the press, so no ordinary click follows.
        holder.fragment().adapter.notifyDataSetChanged();
        return true;
    }
}
