/*
 * Keeps a set of Flushable objects and flushes them all at once; every access locks on the set, so
 * adds from other threads wait while a flush runs.
 */
package com.mivevia.predraw;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class FlushQueue {
    public Set<Flushable> pending = new HashSet<Flushable>();

    public final void flushAll() {
        synchronized (this.pending) {
            if (!this.pending.isEmpty()) {
                List list = null;
                // Flushed items are gathered in a list and removed after the loop, since removing
                // from a HashSet while iterating it throws ConcurrentModificationException; each
                // flush result is ignored.
                for (Flushable flushable : this.pending) {
                    flushable.flush();
                    if (list == null) {
                        list = new LinkedList();
                    }
                    list.add(flushable);
                }
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        this.pending.remove((Flushable) it.next());
                    }
                }
            }
        }
    }

    public final void add(Flushable flushable) {
        synchronized (this.pending) {
            this.pending.add(flushable);
        }
    }
}
