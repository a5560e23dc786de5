/*
 * Handles a click on a link row's action view, and does nothing until the row has a message. In
 * selection mode it toggles that message's selection and redraws the list. Otherwise it opens the
 * chat for the message's remoteJid, putting the message row id under "row_id" and its key, wrapped
 * in ParcelableMessageKey, under "key".
 */
package com.mivevia;

import android.content.Intent;
import android.view.View;

final class LinkRowClickListener implements View.OnClickListener {
    private final LinksGalleryFragment.LinkViewHolder holder;
    private LinkRowClickListener(LinksGalleryFragment.LinkViewHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(LinksGalleryFragment.LinkViewHolder holder) {
        return new LinkRowClickListener(holder);
    }

    @Override
    public final void onClick(View view) {
        if (this.holder.linkMessage != null) {
            if (((GalleryHostActivity) this.holder.fragment.getActivity()).isInSelectionMode()) {
                ((GalleryHostActivity) this.holder.fragment.getActivity()).toggleMessageSelection(this.holder.linkMessage);
                this.holder.fragment.adapter.notifyDataSetChanged();
                return;
            }

            Intent intent = Conversation.intentForJid(this.holder.fragment.getContext(), this.holder.linkMessage.key.remoteJid);
            intent.putExtra("row_id", this.holder.linkMessage.rowId);
            intent.putExtra("key", new ParcelableMessageKey(this.holder.linkMessage.key));
            this.holder.fragment.startActivity(intent);
        }
    }
}
