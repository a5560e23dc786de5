/*
 * Answers row-id questions about one chat with direct queries on the readable database, and falls
 * back to 1 when a query finds no row.
 */
package com.mivevia.data;

import android.database.Cursor;

/**
 * Row ids of a chat's messages in the messages table.
 */
public final class RowIdStore {
   private static final RowIdStore instance = new RowIdStore();

   public static RowIdStore getInstance() {
      return instance;
   }

   /** The newest row of the chat, or 1 (the "no message" row) when it has none. */
   public long getLastMessageRowId(String jid) {
      try (Cursor c = DatabaseHelper.getInstance().getReadableDatabase()
              .rawQuery("SELECT MAX(_id) FROM messages WHERE key_remote_jid=?", new String[]{jid})) {
         // MAX over no rows still returns one row holding NULL, so the isNull check, not
         // moveToFirst, is what catches an empty chat.
         return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 1L;
      }
   }

   /** The row from which count rows reach up to mostRecentId; 1 when the chat has fewer. */
   public long getOldestRowId(String jid, long mostRecentId, int count) {
      try (Cursor c = DatabaseHelper.getInstance().getReadableDatabase()
              .rawQuery("SELECT _id FROM messages WHERE key_remote_jid=? AND _id<=? ORDER BY _id DESC LIMIT 1 OFFSET ?",
                      new String[]{jid, String.valueOf(mostRecentId), String.valueOf(count - 1)})) {
         return c.moveToFirst() ? c.getLong(0) : 1L;
      }
   }
}
