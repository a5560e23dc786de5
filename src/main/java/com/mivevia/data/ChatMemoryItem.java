/*
 * Pairs a chat's jid with its storage usage; the usage field is not final, so a row can take a
 * recomputed value.
 */
package com.mivevia.data;

/**
 * A row of the storage usage list: a chat and its usage.
 */
public final class ChatMemoryItem {
    public final String contactJid;
    public ChatStorageUsage chatMemory;

    public ChatMemoryItem(String contactJid, ChatStorageUsage chatMemory) {
        this.contactJid = contactJid;
        this.chatMemory = chatMemory;
    }
}
