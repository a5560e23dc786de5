/*
 * Pairs a list of catalog items with the paging state that tells whether to ask for more.
 */
package com.mivevia.data;

import java.util.List;

/**
 * One page of a business catalog as the catalog screens take it, and the paging after it.
 */
public class CatalogPage {
    public final List<CatalogMedia> items;
    public final Paging paging;

    /**
     * Whether more pages follow, and the cursor that asks for the next one.
     */
    public static final class Paging {
        /**
         * Unlike the page's own fields, these are not final, so whoever holds the Paging can
         * change them.
         */
        public boolean hasMore;
        public String cursor;

        public Paging(boolean hasMore, String cursor) {
            this.hasMore = hasMore;
            this.cursor = cursor;
        }
    }

    public CatalogPage(List<CatalogMedia> items, Paging paging) {
        this.items = items;
        this.paging = paging;
    }
}
