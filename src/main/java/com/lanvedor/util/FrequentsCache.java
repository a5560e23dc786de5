/*
 * Listeners live in a CopyOnWriteArrayList: the same one is kept once however often it is
 * registered, and a subclass iterating it sees a snapshot unchanged by concurrent calls.
 */
package com.lanvedor.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners that may be added, removed and notified from any thread.
 */
public class FrequentsCache<T> {
    protected final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

    public final void registerListener(T listener) {
        this.listeners.addIfAbsent(listener);
    }

    public final void unregisterListener(T listener) {
        this.listeners.remove(listener);
    }
}
