/*
 * Bundles three references taken from one MessageStore, so ChatUpdateTask can reach the cache, the
 * database helper and the handler through a single object.
 */
package com.mivevia.data;

import android.os.Handler;

/**
 * The chat list as the chat screen reads it: the cached chats, the message store behind them and
 * the store's background handler, where writes of a chat's record go.
 */
public final class ChatsStore {
    public final ChatCache cache;
    public final MessageStore messages;
    public final Handler handler;

    /**
     * The references are copied once, at construction.
     */
    public ChatsStore(MessageStore messages) {
        this.cache = messages.chatCache;
        this.messages = messages;
        this.handler = messages.handler;
    }
}
