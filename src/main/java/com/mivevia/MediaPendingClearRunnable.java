/*
 * Clears the album-independent media row's current thumbnail state only if it still points to this
 * holder, so a newer state set meanwhile survives.
 */
package com.mivevia;

final class MediaPendingClearRunnable implements Runnable {
    private final ConversationRowMedia.ThumbnailState holder;

    MediaPendingClearRunnable(ConversationRowMedia.ThumbnailState thumbnailState) {
        this.holder = thumbnailState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.holder.row.currentThumbnailState == this.holder) {
            this.holder.row.currentThumbnailState = null;
        }
    }
}
