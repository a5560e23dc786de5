/*
 * A single, process-wide observer list built on the main looper. Contact changes are fanned out to
 * registered Listener subclasses, which override only the callbacks they need because every
 * callback is empty by default. The class also keeps a concurrent set of online jids and a
 * separate volatile listener field for chat reads.
 */
package com.mivevia;

import android.os.Looper;

import com.lanvedor.util.ObserverList;

/**
 * Tells the screens on the main thread when the address book's contacts were added, updated or
 * removed, one by one or all at once.
 */
public final class PresenceTracker extends ObserverList<PresenceTracker.Listener> {
    public static final PresenceTracker INSTANCE = new PresenceTracker();

    public abstract static class Listener {
        public void onAllChanged() {
        }

        protected void onAdded(String jid) {
        }

        public void onUpdated(String jid) {
        }

        public void onRemoved(String jid) {
        }

        /** A chat was read on the linked browser. */
        public void onChatRead(String jid) {
        }
    }

    /** Told when the linked browser read a chat. */
    public volatile Listener listener;
    /** The contacts seen online. */
    public final java.util.Set<String> online = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public boolean isOnline(String jid) {
        // A jid never added to the set reads as offline. The concurrent set allows reads while
        // other threads add or remove jids.
        return online.contains(jid);
    }

    private PresenceTracker() {
        // The constructor is private, so INSTANCE is the only tracker.
        super(Looper.getMainLooper());
    }

    public void notifyAllChanged() {
        // Each registered listener is called in turn on the thread that called this method.
        // Nothing in this loop switches threads.
        for (Listener listener : this.observers) {
            listener.onAllChanged();
        }
    }

    public void notifyAdded(String jid) {
        for (Listener listener : this.observers) {
            listener.onAdded(jid);
        }
    }
}
