/*
 * Takes a cell's request out of the pending set it shares with its creator once the load ends,
 * whether or not a picture came; removing a request not in the set changes nothing.
 */
package com.mivevia.biz;

import java.util.Set;

/**
 * A cell's thumbnail load ended: it is no longer pending.
 */
final class ThumbnailCompletionListener implements BizProfile.CompletionListener {
    private final BusinessProductCatalogGalleryActivity.ImageViewHolder viewHolder;
    private final Set<BizProfile.Request> pending;

    ThumbnailCompletionListener(BusinessProductCatalogGalleryActivity.ImageViewHolder viewHolder, Set<BizProfile.Request> pending) {
        this.viewHolder = viewHolder;
        this.pending = pending;
    }

    @Override
    public void onComplete(BizProfile.Request request) {
        this.pending.remove(request);
    }
}
