/*
 * Marks a message key as received by the server with a new status and timestamp, then runs an
 * optional follow-up callback only when the store reports that the mark took effect.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

public final class ConditionalCallbackTask implements Runnable {
    private final Runnable callback;
    private final MessageStore messageStore;
    private final int newStatus;
    private final long timestamp;
    private final Message2.MessageKey transaction;

    public ConditionalCallbackTask(MessageStore messageStore, Message2.MessageKey transaction, int newStatus, long timestamp, Runnable callback) {
        this.messageStore = messageStore;
        this.transaction = transaction;
        this.newStatus = newStatus;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    @Override
    public final void run() {
        MessageStore messageStore = this.messageStore;
        Message2.MessageKey transaction = this.transaction;
        int newStatus = this.newStatus;
        long timestamp = this.timestamp;
        Runnable callback = this.callback;
        // A null callback is skipped. When markReceivedByServer returns false the callback does
        // not run, so it cannot be relied on to fire for every task.
        if (messageStore.markReceivedByServer(transaction, newStatus, timestamp) && callback != null) {
            callback.run();
        }
    }
}
