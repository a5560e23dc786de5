/*
 * Starts with no items and with paging that has more pages and no cursor. addPage appends a page's
 * items and takes over its paging state, so the cursor always points after the last page added.
 */
package com.mivevia.biz;

import com.mivevia.data.CatalogMedia;
import com.mivevia.data.CatalogPage;

import java.util.ArrayList;
import java.util.List;

/**
 * A business's catalog as far as its pages have been loaded.
 */
public final class BizCatalog {
    public final String jid;
    public final List<CatalogMedia> items = new ArrayList<>();
    public final CatalogPage.Paging paging = new CatalogPage.Paging(true, null);

    public BizCatalog(String jid) {
        this.jid = jid;
    }

    public void addPage(CatalogPage page) {
        this.items.addAll(page.items);
        this.paging.hasMore = page.paging.hasMore;
        this.paging.cursor = page.paging.cursor;
    }
}
