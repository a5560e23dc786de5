/*
 * When run, passes the message to the store's addMessage with -1 and, only if that returns true,
 * removes the message's remote chat from the search component.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

public final class MessageRemovalTask implements Runnable {
    private final MessageStore messageStore;
    private final Message2 message;

    public MessageRemovalTask(MessageStore messageStore, Message2 message) {
        this.messageStore = messageStore;
        this.message = message;
    }

    @Override
    public final void run() {
        MessageStore messageStore = this.messageStore;
        Message2 message = this.message;
        // A false result leaves the search component untouched.
        if (messageStore.addMessage(message, -1)) {
            messageStore.messageSearch.remove(message.key.remoteJid);
        }
    }
}
