/*
 * Passes the whole deletion to the shared MessageStore, with false as the second argument.
 */
package com.mivevia.data;

/**
 * Deletes a whole chat, its media files kept.
 */
public final class ChatDeleter {
    public void deleteChat(String jid) {
        MessageStore.getInstance().deleteConversation(jid, false);
    }
}
