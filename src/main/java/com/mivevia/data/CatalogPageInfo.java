package com.mivevia.data;

/**
 * Where a business catalog's paging stands: whether more pages follow, and the cursor that asks
 * for the next one.
 */
public class CatalogPageInfo {
    public boolean hasMore;
    public String cursor;

    public CatalogPageInfo(boolean hasMore, String cursor) {
        this.hasMore = hasMore;
        this.cursor = cursor;
    }
}
