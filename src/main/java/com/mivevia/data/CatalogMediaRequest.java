/*
 * Holds the parameters of one catalog page request in final fields; the numbers are Integer, so
 * each may be left null.
 */
package com.mivevia.data;

/**
 * Asks for a page of a business's catalog: the business's jid, the cursor (null for the first
 * page), the page size and the thumbnails' size in pixels.
 */
public final class CatalogMediaRequest {
    public final String jid;
    public final String cursor;
    public final Integer limit;
    public final Integer width;
    public final Integer height;

    /**
     * Takes the values in field order: jid, cursor, limit, width, height.
     */
    public CatalogMediaRequest(String jid, String cursor, Integer limit, Integer width, Integer height) {
        this.jid = jid;
        this.cursor = cursor;
        this.limit = limit;
        this.width = width;
        this.height = height;
    }
}
