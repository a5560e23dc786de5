/*
 * Pairs a catalog item's id with its picture; both fields are fixed at construction.
 */
package com.mivevia.data;

/**
 * One item of a business catalog as the catalog screens show it: its id and its picture.
 */
public class CatalogMedia {
    public final String id;
    public final ProductImage media;

    public CatalogMedia(String id, ProductImage media) {
        this.id = id;
        this.media = media;
    }
}
