/*
 * An immutable value holding one catalog product's id, source, permalink and description, with two
 * images: the original one and the request one. The constructor sets every field once and checks
 * none of them for null.
 */
package com.mivevia.data;

/**
 * One product of a business catalog.
 */
public final class Product {
    public final String id;
    public final String source;
    public final String permalink;
    public final String description;
    public final ProductImage originalImage;
    public final ProductImage requestImage;

    public Product(String id, String source, String permalink, String description, ProductImage originalImage, ProductImage requestImage) {
        this.id = id;
        this.source = source;
        this.permalink = permalink;
        this.description = description;
        this.originalImage = originalImage;
        this.requestImage = requestImage;
    }
}
