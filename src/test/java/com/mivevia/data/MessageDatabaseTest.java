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
 * The message database as the store opens it: the "no message" row and the key's unique index.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDatabaseTest {

    @Test
    public void newDatabaseHoldsTheNoMessageRowAndRefusesASecondCopyOfAKey() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "msgstore.db").getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT key_remote_jid, key_id FROM messages WHERE _id=1", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("-1", c.getString(1));
        }
        ContentValues row = new ContentValues();
        row.put("key_remote_jid", "100@s.whatsapp.net");
        row.put("key_from_me", 1);
        row.put("key_id", "ABC");
        assertTrue(db.insertOrThrow("messages", null, row) > 1);
        try {
            db.insertOrThrow("messages", null, row);
            fail("a duplicate key was stored");
        } catch (SQLiteConstraintException expected) {
        }
        row.put("key_from_me", 0);
        db.insertOrThrow("messages", null, row);
    }
}
