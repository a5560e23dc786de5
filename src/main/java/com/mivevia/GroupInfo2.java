/*
 * A single shared broadcaster: each notify method calls the matching callback on every listener
 * held by FrequentsCache.
 */
package com.mivevia;

import com.lanvedor.util.FrequentsCache;

/**
 * Notifies the registered listeners of changes.
 *
 */
public final class GroupInfo2 extends FrequentsCache<GroupInfo2.Listener> {
    /**
     * The constructor is package-private, so code in other packages reaches listeners through this
     * one instance.
     */
    public static final GroupInfo2 instance = new GroupInfo2();

    GroupInfo2() {}

    public final void notifyProgress(int j) {
        for (Listener h : listeners) {
            h.onProgress(j);
        }
    }

    public final void notifySubtitle(String subtitle) {
        for (Listener h : listeners) {
            h.onSubtitle(subtitle);
        }
    }

    public final void notifyChange(String t, boolean add) {
        for (Listener h : listeners) {
            h.onChange(t, add);
        }
    }

    public final void notifyDone() {
        for (Listener h : listeners) {
            h.onDone();
        }
    }

    public final void notifyText(String t) {
        for (Listener h : listeners) {
            h.onText(t);
        }
    }

    /**
     * Every callback has an empty body, so a subscriber overrides only the events it needs.
     */
    public static class Listener {
        public void onText(String error) {}

        public void onChange(String jid, boolean added) {}

        public void onSubtitle(String subject) {}

        public void onDone() {}

        public void onProgress(int j) {}
    }
}
