/*
 * Deletes the given message from the store's message table, using a status value supplied at
 * construction, inside a Runnable that can be queued and executed later.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

public final class MessageRevokeTask implements Runnable {
    private final MessageStore messageStore;
    private final Message2 message;
    private final int status;

    public MessageRevokeTask(MessageStore messageStore, Message2 message, int status) {
        this.messageStore = messageStore;
        this.message = message;
        this.status = status;
    }

    @Override
    public final void run() {
        MessageStore messageStore = this.messageStore;
        Message2 message = this.message;
        int status = this.status;
        messageStore.messageTable.delete(message, status);
    }
}
