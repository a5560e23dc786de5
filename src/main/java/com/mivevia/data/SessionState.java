/*
 * Two insert hooks that receive the open database and the message. beforeStatusInsert makes sure
 * the own status row, keyed by the empty jid, exists. afterMessageInsert passes the message's chat
 * to PlaintextMessages, so any tasks waiting for that chat run.
 */
package com.mivevia.data;

import android.database.sqlite.SQLiteDatabase;

import com.mivevia.protocol.Message2;

/**
 * Keeps the own status entry ("" in status_list) in step with the user's statuses, and runs what
 * waited for a chat's first message.
 */
public final class SessionState {
   private static final SessionState instance = new SessionState();

   public static SessionState getInstance() {
      return instance;
   }

   /** Before one's own status is stored: its status_list row exists. */
   public void beforeStatusInsert(SQLiteDatabase db, Message2 m) {
      // INSERT OR IGNORE leaves an existing row untouched, so repeated calls never reset its
      // counts. The message_table_id of 1 and the zero counts apply only to a newly created row.
      db.execSQL("INSERT OR IGNORE INTO status_list(key_remote_jid, message_table_id, timestamp, unseen_count, total_count) VALUES ('', 1, 0, 0, 0)");
   }

   public void afterMessageInsert(SQLiteDatabase db, Message2 m) {
      PlaintextMessages.getInstance().onFirstMessage(m.key.remoteJid);
   }
}
