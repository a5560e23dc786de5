package com.mivevia;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The contacts seen online, and who is told when a chat was read elsewhere.
 */
public final class PresenceTracker {
    public interface Listener {
        void onChatRead(String jid);
    }

    public final Set<String> online = ConcurrentHashMap.newKeySet();
    public volatile Listener listener;

    public boolean isOnline(String jid) {
        return online.contains(jid);
    }
}
