/*
 * Drops the album holder's drawable and message id, so later fades neither reuse the old image nor
 * match a non-null message id.
 */
package com.mivevia;

final class ThumbnailResetRunnable implements Runnable {
    private final ConversationRowAlbum.ThumbnailState holder;

    ThumbnailResetRunnable(ConversationRowAlbum.ThumbnailState thumbnailState) {
        this.holder = thumbnailState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.holder.drawable = null;
        this.holder.messageId = null;
    }
}
