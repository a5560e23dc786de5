/*
 * Resets the album row's current thumbnail state, but only while that state is still this holder,
 * leaving any newer one alone.
 */
package com.mivevia;

final class PendingThumbnailClearRunnable implements Runnable {
    private final ConversationRowAlbum.ThumbnailState holder;

    PendingThumbnailClearRunnable(ConversationRowAlbum.ThumbnailState thumbnailState) {
        this.holder = thumbnailState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.holder.row.currentThumbnailState == this.holder) {
            this.holder.row.currentThumbnailState = null;
        }
    }
}
