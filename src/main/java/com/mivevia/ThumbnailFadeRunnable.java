/*
 * Sets a loaded bitmap on an album row's thumbnail view with a fade from the image shown before.
 * The bitmap is skipped unless the holder's message id is the row's current one and the row is
 * visible.
 */
package com.mivevia;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

final class ThumbnailFadeRunnable implements Runnable {
    private final ConversationRowAlbum.ThumbnailState holder;
    private final Bitmap image;

    ThumbnailFadeRunnable(ConversationRowAlbum.ThumbnailState thumbnailState, Bitmap bitmap) {
        this.holder = thumbnailState;
        this.image = bitmap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The comparison is by reference (==), so a late bitmap for a row now bound to a different
        // message is discarded.
        if (this.holder.messageId == this.holder.row.rowMessage.getMessageId() && this.holder.row.isShown()) {
            if (this.holder.drawable == null) {
                this.holder.drawable = this.holder.row.thumbnailView.getDrawable();
            }
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.holder.row.getResources(), this.image);
            if (this.holder.drawable != null) {
                // Fade from the thumbnail shown so far to the new one
                TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{this.holder.drawable, bitmapDrawable});
                // Cross-fade disabled means the first layer remains opaque underneath while the
                // new bitmap fades in over 500 ms.
                transitionDrawable.setCrossFadeEnabled(false);
                transitionDrawable.startTransition(500);
                this.holder.row.thumbnailView.setImageDrawable(transitionDrawable);
            } else {
                this.holder.row.thumbnailView.setImageDrawable(bitmapDrawable);
            }
            // Storing the bitmap drawable instead of the transition makes the next fade begin from
            // one plain image.
            this.holder.drawable = bitmapDrawable;
        }
    }
}
