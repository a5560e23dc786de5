package com.mivevia.data;

/**
 * A catalog product as the server describes it. Its picture is the one made at the requested
 * size, else the original.
 */
public final class Product extends CatalogMedia {
    public final String source;
    public final String permalink;
    public final String description;
    public final ProductImage originalImage;

    public Product(String id, String source, String permalink, String description, ProductImage originalImage, ProductImage requestImage) {
        super(id, requestImage != null ? requestImage : originalImage);
        this.source = source;
        this.permalink = permalink;
        this.description = description;
        this.originalImage = originalImage;
    }
}
