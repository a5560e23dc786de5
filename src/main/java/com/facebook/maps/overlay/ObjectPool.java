package com.facebook.maps.overlay;

import android.graphics.Bitmap;

import java.util.Vector;

/** Simple object pool abstraction. */
public final class ObjectPool<T> {

    // An internal list of pools, allowing to globally recycle all objects under one call.
    private static final Vector<ObjectPool> POOLS = new Vector<ObjectPool>();

    private final Object[] items;
    private int count;

    public ObjectPool(int maxSize) {
        this.items = new Object[maxSize];
        // Every pool stays registered for the life of the process. Vector locks on itself, so
        // construction waits while recycleAll holds POOLS.
        POOLS.add(this);
    }

    /** Recycles all object in all pools. */
    public static void recycleAll() {
        synchronized (POOLS) {
            for (int i = 0, count = POOLS.size(); i < count; i++) {
                POOLS.get(i).clear();
            }
        }
    }

    /** Releases an item back to the pool. */
    public final synchronized boolean release(T item) {
        // The identity check keeps the same object from being pooled twice. On false, the pool did
        // not take the item.
        boolean exists = false;
        for (int i = 0; i < count; i++) {
            if (items[i] == item) {
                exists = true;
                break;
            }
        }
        if (exists || count >= items.length) {
            return false;
        }
        items[count++] = item;
        return true;
    }

    /** Gets an item out of the pool. */
    @SuppressWarnings("unchecked")
    public final synchronized T acquire() {
        T item = null;
        if (count > 0) {
            int i = count - 1;
            // Last in, first out. The slot is nulled so the pool drops its reference, and the
            // result is null when the pool is empty.
            item = (T) items[i];
            items[i] = null;
            count--;
        }
        return item;
    }

    /** Clears the pool, releasing all objects in it. */
    public final synchronized void clear() {
        for (int i = 0, length = items.length; i < length; i++) {
            Object item = items[i];
            if (item != null) {
                // Pooled bitmaps are recycled, so a bitmap handed to release must not be used
                // after clear or recycleAll.
                if (item instanceof Bitmap) {
                    ((Bitmap) item).recycle();
                }
            }
            items[i] = null;
        }
        count = 0;
    }
}
