/*
 * Deletes one chat through the store's message table when run; the store and chat identifier are
 * captured at construction so the deletion can be queued and run later.
 */
package com.mivevia.data;

public final class ChatRemovalTask implements Runnable {
    private final String chatJid;
    private final MessageStore messageStore;

    public ChatRemovalTask(MessageStore messageStore, String chatJid) {
        this.messageStore = messageStore;
        this.chatJid = chatJid;
    }

    @Override
    public final void run() {
        MessageStore messageStore = this.messageStore;
        String chatJid = this.chatJid;
        messageStore.messageTable.deleteChat(chatJid);
    }
}
