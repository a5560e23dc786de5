/*
 * Keeps one ChatInfo per jid in a concurrent map for the life of the process, reached through
 * getInstance. getChatInfo creates a record on first request, while getContact only reads one.
 * loadContacts walks the map and keeps the records whose jid ends with the server suffix that
 * Utils supplies.
 */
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

    /**
     * When two threads ask for the same new jid at once, putIfAbsent keeps the first record and
     * the second get returns it, so both callers share one object. A null jid reaches
     * ConcurrentHashMap.get, which throws.
     */
    public ChatInfo getChatInfo(String jid) {
        ChatInfo chat = this.chats.get(jid);
        if (chat == null) {
            this.chats.putIfAbsent(jid, new ChatInfo(jid));
            chat = this.chats.get(jid);
        }
        return chat;
    }

    /** The record of a jid already asked for; null for one never seen. */
    public ChatInfo getContact(String jid) {
        return jid == null ? null : this.chats.get(jid);
    }

    /** Records live here in memory: a changed record needs no writing back. */
    public void updateContact(ChatInfo chat) {
    }

    public void updateContacts(java.util.List<ChatInfo> chats) {
    }

    /** Adds the records of single users (not groups or lists) to the list. */
    public void loadContacts(java.util.List<ChatInfo> contacts) {
        // The values view is weakly consistent, so records added during the loop may or may not be
        // listed. The list is appended to and is not cleared first.
        for (ChatInfo chat : this.chats.values()) {
            if (chat.jid.endsWith(com.lanvedor.plus.Utils.getServerStringID())) {
                contacts.add(chat);
            }
        }
    }
}
