/*
 * A Runnable for ChatsStore's handler that copies one field of a cached record into the database.
 */
package com.mivevia.data;

import android.content.ContentValues;

/**
 * On the store's handler: writes a cached chat's banner back to its chat_list row.
 */
public final class ChatUpdateTask implements Runnable {
    private final ChatsStore store;
    private final String jid;

    public ChatUpdateTask(ChatsStore store, String jid) {
        this.store = store;
        this.jid = jid;
    }

    @Override
    public void run() {
        // The record is read when the task runs, not when it is built, so the latest bannerRowId
        // is written; a jid no longer in the cache writes nothing.
        ChatInfo chat = this.store.cache.chats.get(this.jid);
        if (chat != null) {
            ContentValues values = new ContentValues(1);
            values.put("banner_row_id", chat.bannerRowId);
            // Only banner_row_id changes; a jid with no chat_list row updates zero rows.
            this.store.messages.databaseHelper.getWritableDatabase().update("chat_list", values, "key_remote_jid=?", new String[]{this.jid});
        }
    }
}
