/*
 * Ensures a chat exists for the message's remote chat and then notifies chat listeners, with the
 * store and message captured for a later run.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

public final class ChatSyncTask implements Runnable {
    private final MessageStore messageStore;
    private final Message2 message;

    public ChatSyncTask(MessageStore messageStore, Message2 message) {
        this.messageStore = messageStore;
        this.message = message;
    }

    @Override
    public final void run() {
        MessageStore messageStore = this.messageStore;
        Message2 message = this.message;
        // Identifiers with a hyphen need a contact match before ensureChat is called; the
        // notification below is sent in every case.
        if (!message.key.remoteJid.contains("-") || messageStore.contacts.isContact(message.key.remoteJid)) {
            messageStore.ensureChat(message.key.remoteJid);
        }
        messageStore.chatNotifier.notifyChat(message.key.remoteJid);
    }
}
