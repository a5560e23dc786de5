/*
 * An immutable pair of an image url and its id, both fixed by the constructor.
 */
package com.mivevia.data;

/**
 * A product picture in a business catalog: where it is and its id.
 */
public final class ProductImage {
    public final String url;
    public final String id;

    public ProductImage(String url, String id) {
        this.url = url;
        this.id = id;
    }
}
