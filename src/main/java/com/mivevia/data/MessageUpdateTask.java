/*
 * Updates a message in the store with type -1 when run; the result is ignored, so nothing is
 * notified from here on success or failure.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

public final class MessageUpdateTask implements Runnable {
    private final MessageStore messageStore;
    private final Message2 message;

    public MessageUpdateTask(MessageStore messageStore, Message2 message) {
        this.messageStore = messageStore;
        this.message = message;
    }

    @Override
    public final void run() {
        MessageStore messageStore = this.messageStore;
        Message2 message = this.message;
        messageStore.updateMessage(message, -1);
    }
}
