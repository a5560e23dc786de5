/*
 * Stores one thumbnail for several messages, replacing any existing row for each message key by
 * deleting it and then inserting a new one.
 */
package com.mivevia.protocol;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.mivevia.data.MessageStore;

import java.util.List;

/** Keeps a media message's thumbnail (JPEG bytes) in the store's message_thumbnails table. */
public final class ThumbnailHelper {
    private ThumbnailHelper() {
    }

    public static void setThumbnail(List<Message2> messages, byte[] thumbnail) {
        SQLiteDatabase db = MessageStore.getInstance().databaseHelper.getWritableDatabase();
        for (Message2 message : messages) {
            // The key's three parts identify the row. fromMe is written as "1"/"0" in the delete
            // filter and as 1/0 in the insert, so the two match.
            String[] key = {message.key.remoteJid, message.key.fromMe ? "1" : "0", message.key.id};
            db.delete("message_thumbnails", "key_remote_jid = ? AND key_from_me = ? AND key_id = ?", key);
            ContentValues values = new ContentValues();
            values.put("thumbnail", thumbnail);
            // This is the wall-clock time of the write in milliseconds, not the message's own
            // timestamp.
            values.put("timestamp", System.currentTimeMillis());
            values.put("key_remote_jid", key[0]);
            values.put("key_from_me", message.key.fromMe ? 1 : 0);
            values.put("key_id", key[2]);
            db.insert("message_thumbnails", null, values);
        }
    }
}
