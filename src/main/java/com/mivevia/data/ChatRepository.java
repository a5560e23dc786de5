/*
 * Reads straight through to ChatCache.INSTANCE; find returns null for a jid the cache does not
 * hold.
 */
package com.mivevia.data;

import java.util.List;

/**
 * The chats of the chat list, newest first.
 */
public final class ChatRepository {
    public ChatInfo find(String jid) {
        return ChatCache.INSTANCE.chats.get(jid);
    }

    public List<ChatInfo> getChats() {
        return ChatCache.INSTANCE.getChats();
    }
}
