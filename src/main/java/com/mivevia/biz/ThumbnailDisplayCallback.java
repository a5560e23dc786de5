/*
 * Sets the loaded bitmap, or the placeholder drawable when the bitmap is null, on the cell's image
 * view, but only while that view is still bound to the same item.
 */
package com.mivevia.biz;

import android.graphics.Bitmap;

import app.res.gen.ui.drawable.Drawables;

import com.mivevia.data.CatalogMedia;

/**
 * Shows a loaded thumbnail in its cell, if the cell still shows that item; the placeholder when
 * there is no picture.
 */
final class ThumbnailDisplayCallback implements BizProfile.DisplayCallback {
    private final BusinessProductCatalogGalleryActivity.ImageViewHolder viewHolder;

    ThumbnailDisplayCallback(BusinessProductCatalogGalleryActivity.ImageViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void display(CatalogMedia media, Bitmap bitmap) {
        // The image's tag is compared with the media id, so a cell that was reused for another
        // item before this load finished keeps what it shows now.
        if (!media.id.equals(this.viewHolder.image.getTag())) {
            return;
        }
        if (bitmap != null) {
            this.viewHolder.image.setImageBitmap(bitmap);
        } else {
            this.viewHolder.image.setImageResource(Drawables.catalogPlaceholder);
        }
    }
}
