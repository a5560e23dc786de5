/*
 * Opens the message database directly and checks its fixed shape. There must be a placeholder row
 * with _id 1 and key_id "-1", and a unique key over chat, direction and id. Each time the database
 * opens, the chat list and each chat's newest deletion must be read into ChatCache.
 */
package com.mivevia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message database as the store opens it: the "no message" row, the key's unique index, and
 * the chat list read into its cache on opening.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDatabaseTest {

    @Test
    public void newDatabaseHoldsTheNoMessageRowAndRefusesASecondCopyOfAKey() {
        // A helper built here on the test application, not the shared instance, creates a new
        // database, and creating it adds the placeholder row.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "msgstore.db").getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT key_remote_jid, key_id FROM messages WHERE _id=1", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("-1", c.getString(1));
        }
        ContentValues row = new ContentValues();
        row.put("key_remote_jid", "100" + com.lanvedor.plus.Utils.getServerStringID());
        row.put("key_from_me", 1);
        row.put("key_id", "ABC");
        // Row 1 holds the placeholder, so the first real insert gets an id above 1.
        assertTrue(db.insertOrThrow("messages", null, row) > 1);
        try {
            db.insertOrThrow("messages", null, row);
            fail("a duplicate key was stored");
        } catch (SQLiteConstraintException expected) {
        }
        // The same chat and id with the other direction is a different key, so this insert
        // succeeds.
        row.put("key_from_me", 0);
        db.insertOrThrow("messages", null, row);
    }

    @Test
    public void openingTheDatabaseReadsTheChatListWithItsNewestDeletion() {
        DatabaseHelper helper = DatabaseHelper.getInstance();
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO chat_list (key_remote_jid, message_table_id, archived, unseen_message_count) VALUES ('a" + com.lanvedor.plus.Utils.getServerStringID() + "', 7, 1, 2)");
        db.execSQL("INSERT INTO deleted_chat_jobs (key_remote_jid, deleted_message_id, deleted_starred_message_id) VALUES ('a" + com.lanvedor.plus.Utils.getServerStringID() + "', 3, 1)");
        db.execSQL("INSERT INTO deleted_chat_jobs (key_remote_jid, deleted_message_id, deleted_starred_message_id) VALUES ('a" + com.lanvedor.plus.Utils.getServerStringID() + "', 5, 5)");
        // Closing the helper and clearing the cache means the next open must rebuild the cache
        // from the tables just written.
        helper.close();
        ChatCache.INSTANCE.chats.clear();

        helper.getReadableDatabase();
        ChatInfo chat = ChatCache.INSTANCE.chats.get("a" + com.lanvedor.plus.Utils.getServerStringID());
        assertEquals(7L, chat.messageTableId);
        assertTrue(chat.archived);
        assertEquals(2, ChatCache.INSTANCE.getUnseenCount("a" + com.lanvedor.plus.Utils.getServerStringID()));
        // Of the chat's two deletion jobs, the one with the higher deleted_message_id (5, not 3)
        // is kept.
        assertEquals(5L, ChatCache.INSTANCE.getDeletedMessageId("a" + com.lanvedor.plus.Utils.getServerStringID()));
        // A chat with no deletion job reads as 1, the placeholder row's id.
        assertEquals(1L, ChatCache.INSTANCE.getDeletedMessageId("b" + com.lanvedor.plus.Utils.getServerStringID()));
    }
}
