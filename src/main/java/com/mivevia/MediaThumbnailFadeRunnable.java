/*
 * Puts a loaded bitmap into a media row's thumbnail view and fades it in over the previous image.
 * It does this only while the holder still belongs to the message the row shows and the row is
 * visible.
 */
package com.mivevia;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

final class MediaThumbnailFadeRunnable implements Runnable {
    private final ConversationRowMedia.ThumbnailState holder;
    private final Bitmap image;

    MediaThumbnailFadeRunnable(ConversationRowMedia.ThumbnailState thumbnailState, Bitmap bitmap) {
        this.holder = thumbnailState;
        this.image = bitmap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The id check compares references (==), and a bitmap that arrives after the row switched
        // to another message is dropped.
        if (this.holder.messageId == this.holder.row.rowMessage.getMessageId() && this.holder.row.isShown()) {
            if (this.holder.drawable == null) {
                this.holder.drawable = this.holder.row.thumbnailView.getDrawable();
            }
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.holder.row.getResources(), this.image);
            if (this.holder.drawable != null) {
                // Fade from the thumbnail shown so far to the new one
                TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{this.holder.drawable, bitmapDrawable});
                // With cross-fade off, the old image stays fully drawn while the new one fades in
                // on top over 500 ms.
                transitionDrawable.setCrossFadeEnabled(false);
                transitionDrawable.startTransition(500);
                this.holder.row.thumbnailView.setImageDrawable(transitionDrawable);
            } else {
                this.holder.row.thumbnailView.setImageDrawable(bitmapDrawable);
            }
            // Keeping the plain bitmap drawable rather than the transition lets the next fade
            // start from a single image.
            this.holder.drawable = bitmapDrawable;
        }
    }
}
