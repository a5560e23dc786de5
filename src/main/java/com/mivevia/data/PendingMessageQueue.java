/*
 * Holds a process-wide list of pending messages; reading and clearing both lock on the list
 * itself.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.List;

public final class PendingMessageQueue {
    public static final PendingMessageQueue INSTANCE = new PendingMessageQueue();
    public final List<Message2> messages = new ArrayList<>();

    public final List<Message2> getPendingMessages() {
        synchronized (messages) {
            // Returns a copy, so callers can iterate without holding the lock while other threads
            // change the list.
            return new ArrayList<>(messages);
        }
    }

    public final void clearPendingMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }
}
