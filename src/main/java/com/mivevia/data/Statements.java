/*
 * Holds one lazily built instance that compiles the message insert, update and media_refs
 * statements on the writable database in one pass, so callers only bind values and execute.
 * insertMessage doubles as the flag for whether the whole set exists, which is why reset clears
 * only that field. prepare and reset lock the same instance, so neither can run while the other
 * does.
 */
package com.mivevia.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * The store's precompiled statements on the message database. prepare compiles them once;
 * reset drops them after the database was closed, so the next prepare compiles them again.
 */
public final class Statements {
   /**
    * The 31 columns a message row is written with, shared by both insert statements, so bind index
    * 1 is key_remote_jid and index 31 is payment_transaction_id; a column added here needs one
    * more placeholder in MESSAGE_VALUES.
    */
   static final String MESSAGE_COLUMNS = "key_remote_jid, key_from_me, key_id, status, needs_push, data, raw_data,"
      + " timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash,"
      + " media_duration, origin, latitude, longitude, thumb_image, remote_resource, recipient_count, participant_hash,"
      + " starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash,"
      + " payment_transaction_id";
   private static final String MESSAGE_VALUES = "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?";

   /**
    * volatile, for the double-checked locking in getInstance, so no thread sees a partly built
    * instance.
    */
   private static volatile Statements instance;

   private final DatabaseHelper databaseHelper;
   public SQLiteStatement insertMessage;
   public SQLiteStatement insertQuotedMessage;
   public SQLiteStatement updateMessage;
   public SQLiteStatement updateMulticastMessage;
   public SQLiteStatement updateReceivedByServer;
   public SQLiteStatement updateReceivedByServerBroadcast;
   public SQLiteStatement deleteMediaRef;
   public SQLiteStatement updateMediaRefCount;

   Statements(DatabaseHelper databaseHelper) {
      this.databaseHelper = databaseHelper;
   }

   public static Statements getInstance() {
      if (instance == null) {
         synchronized (Statements.class) {
            if (instance == null) {
               instance = new Statements(DatabaseHelper.getInstance());
            }
         }
      }
      return instance;
   }

   /**
    * Returns at once while insertMessage is compiled; otherwise compiles all eight statements
    * against the database the helper opens.
    */
   public synchronized void prepare() {
      if (this.insertMessage != null) {
         return;
      }
      SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
      this.insertMessage = db.compileStatement("INSERT INTO messages(" + MESSAGE_COLUMNS + ") VALUES (" + MESSAGE_VALUES + ")");
      this.insertQuotedMessage = db.compileStatement("INSERT INTO messages_quotes(" + MESSAGE_COLUMNS + ") VALUES (" + MESSAGE_VALUES + ")");
      // The 27 columns to set take bind indexes 1 to 27 and the key parts 28 to 30;
      // updateMulticastMessage below binds raw_data third and data fourth, the reverse of this
      // order.
      this.updateMessage = db.compileStatement("UPDATE messages SET status=?, needs_push=?, data=?, raw_data=?, timestamp=?,"
         + " media_url=?, media_mime_type=?, media_wa_type=?, media_size=?, media_name=?, media_caption=?, media_hash=?,"
         + " media_duration=?, origin=?, latitude=?, longitude=?, thumb_image=?, remote_resource=?, recipient_count=?,"
         + " participant_hash=?, starred=?, mentioned_jids=?, multicast_id=?, edit_version=?, receipt_server_timestamp=?,"
         + " media_enc_hash=?, payment_transaction_id=? WHERE key_remote_jid=? AND key_from_me=? AND key_id=?");
      // every copy of an own broadcast message, found by its key id
      this.updateMulticastMessage = db.compileStatement("UPDATE messages SET status=?, needs_push=?, raw_data=?, data=?,"
         + " timestamp=?, media_url=?, media_mime_type=?, media_wa_type=?, media_size=?, media_name=?, media_caption=?,"
         + " media_hash=?, media_duration=?, origin=?, latitude=?, longitude=?, mentioned_jids=?, thumb_image=?,"
         + " media_enc_hash=? WHERE key_from_me=1 AND key_id=?");
      // Only the receipt fields change, and the row is found by its full three-part key.
      this.updateReceivedByServer = db.compileStatement("UPDATE messages SET status=?, receipt_server_timestamp=?,"
         + " recipient_count=? WHERE key_remote_jid=? AND key_from_me=? AND key_id=?");
      // The broadcast form finds the row by timestamp, from-me flag and key id instead of by chat
      // jid.
      this.updateReceivedByServerBroadcast = db.compileStatement("UPDATE messages SET status=?, receipt_server_timestamp=?,"
         + " recipient_count=? WHERE timestamp=? AND key_from_me=? AND key_id=?");
      this.deleteMediaRef = db.compileStatement("DELETE FROM media_refs WHERE path=?");
      // ref_count moves by the bound delta, so binding -1 lowers it by one; removing the row is
      // left to deleteMediaRef.
      this.updateMediaRefCount = db.compileStatement("UPDATE media_refs SET ref_count=ref_count+? WHERE path=?");
   }

   /**
    * Clearing insertMessage is enough because prepare tests only that field; the other fields keep
    * their old statements until the next prepare overwrites them.
    */
   public synchronized void reset() {
      this.insertMessage = null;
   }
}
