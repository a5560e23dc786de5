/*
 * Changes the cache entry first, then the database row, both on the calling thread.
 */
package com.mivevia.data;

import android.content.ContentValues;

/**
 * Archives and unarchives chats: the flag of the chat's record and of its chat_list row.
 */
public final class ChatArchiver {
    public void setArchived(String jid, boolean archived) {
        // A chat not in the cache still gets its row updated; a jid with no row updates nothing.
        ChatInfo chat = ChatCache.INSTANCE.chats.get(jid);
        if (chat != null) {
            chat.archived = archived;
        }
        ContentValues values = new ContentValues();
        values.put("archived", archived);
        DatabaseHelper.getInstance().getWritableDatabase().update("chat_list", values, "key_remote_jid=?", new String[]{jid});
    }
}
