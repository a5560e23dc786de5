/*
 * Fans a followed chat's events out to registered MessageListeners: a received message reaches
 * onAdded, and a seen one reaches onStatusChanged with code 13. The copy-on-write list lets
 * listeners join or leave while a notification is looping. Read receipts are handed straight to
 * MessageSender.
 */
package com.mivevia;

import com.mivevia.data.MessageListener;
import com.mivevia.protocol.Message2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when a followed chat's message arrived (onAdded) or was seen (status 13).
 */
public final class MessageObserver {
    private static final MessageObserver instance = new MessageObserver();

    public final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public static MessageObserver getInstance() {
        return instance;
    }

    public void onMessageReceived(Message2 message) {
        for (MessageListener listener : this.listeners) {
            listener.onAdded(message);
        }
    }

    public void onMessageSeen(Message2 message) {
        for (MessageListener listener : this.listeners) {
            listener.onStatusChanged(message, 13);
        }
    }

    /** Sends the author of message the receipt that it was read. */
    public void sendReadReceipt(Message2 message) {
        com.mivevia.messaging.MessageSender.getInstance().sendReadReceipt(message);
    }
}
