package com.mivevia.data;

import java.util.List;

/**
 * One page of a business catalog and the paging after it.
 */
public class CatalogPage {
    public final List<? extends CatalogMedia> items;
    public final CatalogPageInfo paging;

    public CatalogPage(List<? extends CatalogMedia> items, CatalogPageInfo paging) {
        this.items = items;
        this.paging = paging;
    }
}
