/*
 * Thin entry points that forward deletions to the shared MessageStore. None checks a result, and
 * the boolean methods always return true.
 */
package com.mivevia.data;

import java.util.Collection;

/**
 * Removes messages and clears chats for the linked browser.
 */
public final class EphemeralManager {
    /** Deletes the messages, their media files too when deleteFiles is set. */
    public static void deleteMessages(EphemeralManager manager, Collection<com.mivevia.protocol.Message2> messages, boolean deleteFiles, boolean broadcastsOnly) {
        // The manager argument is not read. MessageStore.deleteMessages takes broadcastsOnly
        // before deleteFiles, the reverse of this method's parameter order.
        MessageStore.getInstance().deleteMessages(messages, broadcastsOnly, deleteFiles);
    }

    public boolean removeMessages(Collection<com.mivevia.protocol.Message2> messages, boolean deleteFiles) {
        MessageStore.getInstance().deleteMessages(messages, false, deleteFiles);
        return true;
    }

    /** Clears the chat's messages, starred ones too; a null jid clears every chat. */
    public boolean clearChat(String jid) {
        // A null jid is not treated as an error here; it routes to deleting every message.
        if (jid == null) {
            MessageStore.getInstance().deleteAllMessages(false);
        } else {
            MessageStore.getInstance().clearConversation(jid, false, false);
        }
        return true;
    }
}
