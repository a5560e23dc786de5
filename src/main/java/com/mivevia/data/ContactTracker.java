/*
 * A singleton that writes one messages_vcards row per call; isEnabled always returns true.
 */
package com.mivevia.data;

import android.content.ContentValues;

/**
 * Indexes the contact cards (vCards) messages carry (messages_vcards).
 */
public final class ContactTracker {
   private static final ContactTracker instance = new ContactTracker();

   public static ContactTracker getInstance() {
      return instance;
   }

   public boolean isEnabled() {
      return true;
   }

   /**
    * Each call inserts a new row; nothing here looks for an existing row, so calling twice for one
    * message gives two rows.
    */
   public void indexVcard(String vcard, long messageRowId, String senderJid, String chatJid) {
      ContentValues values = new ContentValues(4);
      values.put("message_row_id", messageRowId);
      values.put("sender_jid", senderJid);
      values.put("vcard", vcard);
      values.put("chat_jid", chatJid);
      DatabaseHelper.getInstance().getWritableDatabase().insert("messages_vcards", null, values);
   }
}
