/*
 * Sizes LruCache entries by byte length.
 */
package com.mivevia.core;

import android.util.LruCache;

/**
 * A cache in memory that drops the least recently used entries past its size. Byte arrays count
 * by their length, other values as 1.
 */
public final class MemoryCache extends LruCache<Object, Object> {
    public MemoryCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        // Example: with a maximum of 4096, two 3000-byte arrays cannot both stay; adding the
        // second evicts the first.
        return value instanceof byte[] ? ((byte[]) value).length : 1;
    }
}
