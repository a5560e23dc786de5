/*
 * Maps a product image to its url, and passes null through when there is no image.
 */
package com.mivevia.conversationrow;

import com.mivevia.data.ProductImage;

/**
 * What describes a media thumbnail to the reader of the screen: the address of its picture.
 */
public final class MediaThumbnails {
    private MediaThumbnails() {
    }

    public static String getThumbnail(ProductImage image) {
        return image == null ? null : image.url;
    }
}
