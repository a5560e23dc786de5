/*
 * Base listener for message-store events in which every callback is empty, so a subclass overrides
 * only the events it needs; each callback has a matching notify method in MessageNotifier that
 * calls it on every registered listener.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

import java.util.Collection;
import java.util.Map;

public abstract class MessageListener {
    public void onAdded(Message2 message) {
    }

    /**
     * i is passed through from the notifier unchanged; for changes posted by notifyMessageChanged
     * it is the operation value.
     */
    public void onStatusChanged(Message2 message, int i) {
    }

    public void onFlagChanged(Message2 message, boolean flag) {
    }

    public void onChatCleared(String str) {
    }

    public void onMessagesLoaded(Collection<Message2> collection, String str, Map<String, Integer> map, boolean flag) {
    }

    public void onReceiptsLoaded(Collection<Message2> collection, Map<String, Integer> map) {
    }

    public void onReset() {
    }

    public void onDeleted(Message2 message) {
    }

    public void onStatusUpdated(Message2 message, int i) {
    }

    public void onChatDeleted(String str) {
    }

    public void onChanged(Message2 message) {
    }

    public void onStatusSet(Message2 message, int i) {
    }
}
