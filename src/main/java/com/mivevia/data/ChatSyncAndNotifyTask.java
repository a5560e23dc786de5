/*
 * Ensures a chat exists for the message's remote chat and then notifies chat listeners about it,
 * as a Runnable that holds the store and message until it runs.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

public final class ChatSyncAndNotifyTask implements Runnable {
    private final MessageStore messageStore;
    private final Message2 message;

    public ChatSyncAndNotifyTask(MessageStore messageStore, Message2 message) {
        this.messageStore = messageStore;
        this.message = message;
    }

    @Override
    public final void run() {
        MessageStore messageStore = this.messageStore;
        Message2 message = this.message;
        // A remote identifier containing a hyphen gets a chat only if the contacts store reports
        // it as a contact; others always do. The notification below is sent either way.
        if (!message.key.remoteJid.contains("-") || messageStore.contacts.isContact(message.key.remoteJid)) {
            messageStore.ensureChat(message.key.remoteJid);
        }
        messageStore.chatNotifier.notifyChat(message.key.remoteJid);
    }
}
