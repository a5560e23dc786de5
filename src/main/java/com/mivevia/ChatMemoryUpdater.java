/*
 * Runnable that pushes one chat's storage usage into the StorageUsageActivity adapter by contact
 * jid; the activity, jid and usage given at construction are held unchanged until run is called.
 */
package com.mivevia;

import com.mivevia.data.ChatStorageUsage;

public final class ChatMemoryUpdater implements Runnable {
    private final StorageUsageActivity activityCallback;
    private final String contactJid;
    private final ChatStorageUsage memory;

    public ChatMemoryUpdater(StorageUsageActivity activityCallback, String jid, ChatStorageUsage memory2) {
        this.activityCallback = activityCallback;
        this.contactJid = jid;
        this.memory = memory2;
    }

    @Override 
    public void run() {
        StorageUsageActivity callback = activityCallback;
        callback.adapter.updateChatUsage(contactJid, memory);
    }
}
