package com.mivevia.data;

import java.util.List;

/**
 * A catalog page as the server sends it: its products and its page info.
 */
public final class ProductCatalog extends CatalogPage {
    public ProductCatalog(List<Product> products, CatalogPageInfo pageInfo) {
        super(products, pageInfo);
    }
}
