/*
 * Holds the single list of group listeners, bound to the main looper, and calls each listener with
 * the jid of the changed group.
 */
package com.mivevia;

import android.os.Looper;

import com.lanvedor.util.ObserverList;

/**
 * Tells the screens on the main thread that a group's name or members changed.
 */
public final class GroupStatusNotifier extends ObserverList<GroupStatusNotifier.Listener> {
    public static final GroupStatusNotifier INSTANCE = new GroupStatusNotifier();

    public interface Listener {
        void onGroupChanged(String jid);
    }

    private GroupStatusNotifier() {
        super(Looper.getMainLooper());
    }

    public void notifyGroupChanged(String jid) {
        // The loop runs over a copy, so a listener can add or remove itself during the call
        // without disturbing the iteration.
        for (Listener listener : new java.util.ArrayList<>(this.observers)) {
            listener.onGroupChanged(jid);
        }
    }
}
