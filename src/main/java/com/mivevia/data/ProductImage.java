package com.mivevia.data;

/**
 * A catalog product's picture: where to fetch it, and its size.
 */
public final class ProductImage {
    public final String url;
    public final int width;
    public final int height;

    public ProductImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
