package com.mivevia.data;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's one record per chat, made when a chat is first asked for.
 */
public final class ChatDataStore {
    private static final ChatDataStore instance = new ChatDataStore();
    private final ConcurrentHashMap<String, ChatInfo> chats = new ConcurrentHashMap<>();

    public static ChatDataStore getInstance() {
        return instance;
    }

    public ChatInfo getChatInfo(String jid) {
        ChatInfo chat = this.chats.get(jid);
        if (chat == null) {
            this.chats.putIfAbsent(jid, new ChatInfo(jid));
            chat = this.chats.get(jid);
        }
        return chat;
    }
}
