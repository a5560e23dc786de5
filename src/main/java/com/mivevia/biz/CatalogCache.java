/*
 * A synchronized map from jid to catalog, shared through two static fields that name the same
 * object. put returns the jid to use as the key, and a second catalog for the same jid replaces
 * the first.
 */
package com.mivevia.biz;

import java.util.HashMap;
import java.util.Map;

/**
 * Catalogs handed from one screen to the next, by the business's jid.
 */
public final class CatalogCache {
    public static final CatalogCache INSTANCE = new CatalogCache();
    public static final CatalogCache instance = INSTANCE;
    private final Map<String, BizCatalog> catalogs = new HashMap<>();

    private CatalogCache() {
    }

    public synchronized String put(BizCatalog catalog) {
        this.catalogs.put(catalog.jid, catalog);
        return catalog.jid;
    }

    public synchronized BizCatalog get(String key) {
        return this.catalogs.get(key);
    }

    public synchronized void remove(String key) {
        this.catalogs.remove(key);
    }
}
