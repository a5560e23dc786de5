/*
 * Reads chat-list values from ChatCache.INSTANCE by jid; an unknown jid gives 0 for every value.
 */
package com.mivevia.data;

/**
 * What the chat list holds of a chat: its time, flags (1: archived) and unread count.
 */
public final class ChatInfoStore {
    public long getTimestamp(String jid) {
        ChatInfo chat = ChatCache.INSTANCE.chats.get(jid);
        return chat == null ? 0L : chat.sortTimestamp;
    }

    public int getFlags(String jid) {
        ChatInfo chat = ChatCache.INSTANCE.chats.get(jid);
        return chat != null && chat.archived ? 1 : 0;
    }

    /**
     * The count comes from ChatCache itself, not from the record's own fields.
     */
    public int getUnreadCount(String jid) {
        return ChatCache.INSTANCE.getUnseenCount(jid);
    }
}
