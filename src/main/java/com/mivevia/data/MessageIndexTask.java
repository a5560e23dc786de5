/*
 * Looks up the message's remote chat in the store's key index and, if it is there, sends a chat
 * notification with code 10 carrying that chat and its position.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

public final class MessageIndexTask implements Runnable {
    private final MessageStore messageStore;
    private final Message2 message;

    public MessageIndexTask(MessageStore messageStore, Message2 message) {
        this.messageStore = messageStore;
        this.message = message;
    }

    @Override
    public final void run() {
        MessageStore messageStore = this.messageStore;
        Message2 message = this.message;
        int index = messageStore.keyIndex.indexOf(message.key.remoteJid);
        // indexOf yields -1 when the chat is absent, and then no notification is sent.
        if (index != -1) {
            messageStore.chatNotifier.notifyChat(10, message.key.remoteJid, 0L, index);
        }
    }
}
