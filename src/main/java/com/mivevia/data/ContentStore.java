/*
 * An eagerly created, stateless singleton; every caller gets the same object.
 */
package com.mivevia.data;

/**
 * The store of the statuses' media, handed to each status page.
 */
public final class ContentStore {
    private static final ContentStore INSTANCE = new ContentStore();

    public static ContentStore getInstance() {
        return INSTANCE;
    }
}
