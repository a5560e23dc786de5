/*
 * Forgets the holder's drawable and message id, so a later fade on it no longer matches a non-null
 * row message id.
 */
package com.mivevia;

final class MediaThumbnailResetRunnable implements Runnable {
    private final ConversationRowMedia.ThumbnailState holder;

    MediaThumbnailResetRunnable(ConversationRowMedia.ThumbnailState thumbnailState) {
        this.holder = thumbnailState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.holder.drawable = null;
        this.holder.messageId = null;
    }
}
