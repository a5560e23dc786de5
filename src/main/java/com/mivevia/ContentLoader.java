package com.mivevia;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivevia.data.DatabaseHelper;
import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads a chat's messages from the message database for the chat screen, and writes the texts it
 * sends there, unsent (status 0) until the session takes them.
 */
public final class ContentLoader {
    public interface Callback {
        void onLoaded(LoadResult result, boolean z);
    }

    private static final String QUERY = "SELECT _id, key_from_me, key_id, status, data, timestamp, media_wa_type, media_size,"
            + " media_caption, media_name, remote_resource, key_remote_jid, quoted_row_id, media_url FROM messages";
    private final String jid;

    ContentLoader(String jid) {
        this.jid = jid;
    }

    final void load(Callback callback) {
        List<Message2> messages = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        try (Cursor c = db.rawQuery(QUERY + " WHERE key_remote_jid=? ORDER BY _id", new String[]{this.jid})) {
            while (c.moveToNext()) {
                messages.add(readMessage(c));
            }
        }
        callback.onLoaded(new LoadResult(messages), true);
    }

    private static Message2 readMessage(Cursor c) {
        Message2 message = new Message2(new Message2.MessageKey(c.getString(11), c.getInt(1) == 1, c.getString(2)));
        message.rowId = c.getLong(0);
        message.status = c.getInt(3);
        message.setData(c.getString(4));
        message.timestamp = c.getLong(5);
        message.mediaWaType = (byte) c.getInt(6);
        message.mediaSize = c.getLong(7);
        message.mediaCaption = c.getString(8);
        message.mediaName = c.getString(9);
        message.remoteResource = c.getString(10);
        message.quotedRowId = c.getLong(12);
        message.mediaUrl = c.getString(13);
        return message;
    }

    /** The message of that row, or null. */
    static Message2 loadMessage(long rowId) {
        try (Cursor c = DatabaseHelper.getInstance().getReadableDatabase().rawQuery(QUERY + " WHERE _id=?", new String[]{String.valueOf(rowId)})) {
            return c.moveToFirst() ? readMessage(c) : null;
        }
    }

    /** A text to the chat, quoting the message of quotedRowId unless that is 0. */
    static Message2 addOutgoingText(String jid, String text, long quotedRowId) {
        Message2 message = new Message2(new Message2.MessageKey(jid, true, UUID.randomUUID().toString()));
        message.setData(text);
        message.status = 0;
        message.needsPush = true;
        message.timestamp = System.currentTimeMillis();
        message.quotedRowId = quotedRowId;
        ContentValues row = new ContentValues();
        row.put("key_remote_jid", jid);
        row.put("key_from_me", 1);
        row.put("key_id", message.key.id);
        row.put("status", 0);
        row.put("needs_push", 1);
        row.put("data", text);
        row.put("timestamp", message.timestamp);
        row.put("media_wa_type", 0);
        row.put("quoted_row_id", quotedRowId);
        message.rowId = DatabaseHelper.getInstance().getWritableDatabase().insertOrThrow("messages", null, row);
        return message;
    }
}
