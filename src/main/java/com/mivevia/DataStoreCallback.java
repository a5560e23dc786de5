/*
 * Implements MediaQueue.Callback for a job whose messages must be marked failed: each message's
 * media data stops transferring and is flagged failed, then the message is written through
 * MessageStore.
 */
package com.mivevia;

import com.mivevia.data.MessageStore;
import com.mivevia.protocol.Message2;
import com.lanvedor.MediaData;

/** A job that failed before its upload: each message's media is marked failed and its row kept. */
public final class DataStoreCallback implements MediaQueue.Callback {
    private final MessageStore store;

    public DataStoreCallback(MessageStore store) {
        this.store = store;
    }

    @Override
    public void onMessage(Message2 message) {
        MediaData mediaData = message.getMediaData();
        // Messages without media data skip the flags but are still written.
        if (mediaData != null) {
            mediaData.transferring = false;
            mediaData.failed = true;
        }
        this.store.updateMessage(message, -1);
    }
}
