package com.mivevia;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * Click on the whole row. In selection mode it toggles this message. Otherwise it opens the URL
 * that the row shows (its link_index in the message), and does nothing if there is none.
 */
final class LinkOpenClickListener implements View.OnClickListener {
    private final LinksGalleryFragment.LinkViewHolder holder;

    private LinkOpenClickListener(LinksGalleryFragment.LinkViewHolder holder) {
        this.holder = holder;
    }

    public static View.OnClickListener create(LinksGalleryFragment.LinkViewHolder holder) {
        return new LinkOpenClickListener(holder);
    }

    @Override
    public final void onClick(View view) {
        if (this.holder.linkMessage != null) {
            if (((GalleryHostActivity) this.holder.fragment.getActivity()).isInSelectionMode()) {
                ((GalleryHostActivity) this.holder.fragment.getActivity()).toggleMessageSelection(this.holder.linkMessage);
                this.holder.fragment.adapter.notifyDataSetChanged();
                return;
            }

            String linkUrl = this.holder.linkUrl;
            if (!TextUtils.isEmpty(linkUrl)) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(linkUrl));
                // Names the sending app so the browser can reuse one window for its links.
                intent.putExtra("com.android.browser.application_id", this.holder.fragment.getContext().getPackageName());
                this.holder.fragment.uiExecutor.startActivity(this.holder.fragment.getContext(), intent);
            }
        }
    }
}
