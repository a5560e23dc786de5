/*
 * Holds the two paging values of a catalog response in final fields.
 */
package com.mivevia.data;

/**
 * Whether a catalog has a page after this one, and the cursor to ask for it.
 */
public final class CatalogPageInfo {
    public final boolean hasNextPage;
    public final String endCursor;

    public CatalogPageInfo(boolean hasNextPage, String endCursor) {
        this.hasNextPage = hasNextPage;
        this.endCursor = endCursor;
    }
}
