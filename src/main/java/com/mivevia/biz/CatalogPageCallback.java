/*
 * Clears the adapter's loadRequested flag so a further page may be asked for. It then either adds
 * the page to the adapter's catalog or marks that no more pages follow, and redraws the whole grid
 * in both cases.
 */
package com.mivevia.biz;

import com.mivevia.data.CatalogMediaRequest;
import com.mivevia.data.CatalogPage;

/**
 * A page arrived for the catalog grid: it joins the catalog and the grid shows it. A failed page
 * ends the paging.
 */
final class CatalogPageCallback implements MediaLoader.Callback {
    private final BusinessProductCatalogGalleryActivity.CatalogGalleryAdapter adapter;

    CatalogPageCallback(BusinessProductCatalogGalleryActivity.CatalogGalleryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoaded(CatalogMediaRequest request, CatalogPage page) {
        this.adapter.loadRequested = false;
        if (page == null) {
            this.adapter.catalog.paging.hasMore = false;
        } else {
            this.adapter.catalog.addPage(page);
        }
        this.adapter.notifyDataSetChanged();
    }
}
