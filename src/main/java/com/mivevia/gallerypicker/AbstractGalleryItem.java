/*
 * Gives gallery items shared defaults: no index, no thumbnail, type 0, no MIME type, and the
 * caption of the attached message when one is set. getThumbnail always goes through loadThumbnail,
 * so a subclass that overrides only loadThumbnail changes what the grid draws.
 */
package com.mivevia.gallerypicker;

import android.graphics.Bitmap;

import com.mivevia.protocol.Message2;

/** A gallery entry built from a stored message; the message is set by the list that builds it. */
public abstract class AbstractGalleryItem implements GalleryItem {
    public Message2 message;
    protected String thumbnailKey;

    public int getIndex() {
        return -1;
    }

    public Bitmap loadThumbnail(int requestedSize) {
        return null;
    }

    public String getCaption() {
        return message == null ? null : message.mediaCaption;
    }

    @Override
    public Bitmap getThumbnail(int size) {
        return this.loadThumbnail(size);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getMimeType() {
        return null;
    }
}
