/*
 * Binds like any gallery cell and, when the item is an AbstractGalleryItem with its message set,
 * gives the view the transition name MediaTransitions derives from that message.
 */
package com.mivevia.gallerypicker;

import android.content.Context;
import android.support.v4.view.ViewCompat;

import com.mivevia.MediaTransitions;

/** A gallery cell for a stored message; it carries the message's transition name. */
public final class MessageGalleryItemView extends GalleryItemView {
    public MessageGalleryItemView(Context context) {
        super(context);
    }

    @Override
    public final void bind(GalleryItem item) {
        super.bind(item);
        if (item instanceof AbstractGalleryItem && ((AbstractGalleryItem) item).message != null) {
            ViewCompat.setTransitionName(this, MediaTransitions.getTransitionName(((AbstractGalleryItem) item).message));
        }
    }
}
