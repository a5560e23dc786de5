/*
 * Pairs one page of products with the page info that describes it; both references are fixed at
 * construction.
 */
package com.mivevia.data;

import java.util.List;

/**
 * One page of a business's product catalog.
 */
public final class ProductCatalog {
    public final List<Product> products;
    public final CatalogPageInfo pageInfo;

    public ProductCatalog(List<Product> products, CatalogPageInfo pageInfo) {
        this.products = products;
        this.pageInfo = pageInfo;
    }
}
