/*
 * Opens the message store's SQLite database at version 1 and builds the whole schema the first
 * time the file is created. getInstance hands out one helper per application context and replaces
 * it when that context changes, sharing each new helper with ChatStats. Every open loads the chat
 * cache from the database, and a failed load is only logged so the open still succeeds. The two
 * bindNullable helpers let callers bind optional strings and blobs to prepared statements without
 * checking for null themselves.
 */
package com.mivevia.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.gb.atnfas.ChatStats;
import com.lanvedor.util.Log;
import com.mivevia.core.AppContext;

/**
 * Opens the message store's database (msgstore.db) and creates its tables: the messages and their
 * quotes, the chat and status lists, receipts, frequents, the full-text and link indexes, and the
 * deleted-chat jobs. Row _id=1 of messages is the "no message" row that chat_list points at when a
 * chat has no messages; a unique index on the key makes a second copy of a message fail with
 * SQLiteConstraintException.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
   /**
    * Shared by messages and messages_quotes, so a quoted copy has exactly the same shape as a
    * message row. With AUTOINCREMENT, SQLite never reuses the id of a deleted row, so row ids only
    * grow and can be compared as watermarks.
    */
   private static final String MESSAGE_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, key_remote_jid TEXT NOT NULL,"
      + " key_from_me INTEGER, key_id TEXT NOT NULL, status INTEGER, needs_push INTEGER, data TEXT, timestamp INTEGER,"
      + " media_url TEXT, media_mime_type TEXT, media_wa_type TEXT, media_size INTEGER, media_name TEXT,"
      + " media_caption TEXT, media_hash TEXT, media_duration INTEGER, origin INTEGER, latitude REAL, longitude REAL,"
      + " thumb_image BLOB, remote_resource TEXT, received_timestamp INTEGER, send_timestamp INTEGER,"
      + " receipt_server_timestamp INTEGER, receipt_device_timestamp INTEGER, read_device_timestamp INTEGER,"
      + " played_device_timestamp INTEGER, raw_data BLOB, recipient_count INTEGER, participant_hash TEXT,"
      + " starred INTEGER, quoted_row_id INTEGER, mentioned_jids TEXT, multicast_id TEXT, edit_version INTEGER,"
      + " media_enc_hash TEXT, payment_transaction_id TEXT";

   /**
    * volatile, so the double-checked test in getInstance sees a fully built helper from any
    * thread.
    */
   private static volatile DatabaseHelper instance;

   // the application the database belongs to
   private final android.content.Context appContext;

   /**
    * Package-private, so other code goes through getInstance. The null cursor factory means the
    * default one is used, and the fixed version 1 means onUpgrade only runs if this number is
    * raised.
    */
   DatabaseHelper(android.content.Context context, String name) {
      super(context, name, null, 1);
      this.appContext = context;
   }

   /** The database of the running application (a new application opens its own). */
   public static DatabaseHelper getInstance() {
      // Compared by identity: a different application object gets a new helper, and the old
      // instance is replaced without being closed here.
      if (instance == null || instance.appContext != AppContext.INSTANCE.context) {
         synchronized (DatabaseHelper.class) {
            // Checked again under the lock, so two threads that both saw a stale instance create
            // only one helper.
            if (instance == null || instance.appContext != AppContext.INSTANCE.context) {
               instance = new DatabaseHelper(AppContext.INSTANCE.context, "msgstore.db");
               // the group page's message counter reads the same store
               ChatStats.setDbHelper(instance);
            }
         }
      }
      return instance;
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      // SQLiteOpenHelper calls this only when the file has no schema yet, inside its own
      // transaction, so a failing statement leaves no half-built schema.
      db.execSQL("CREATE TABLE messages (" + MESSAGE_COLUMNS + ")");
      // key_from_me is part of the key, so a sent message and a received message with the same
      // key_id in one chat are two distinct rows.
      db.execSQL("CREATE UNIQUE INDEX messages_key_index ON messages (key_remote_jid, key_from_me, key_id)");
      // The quote table has the same columns but no unique key index, so the same quoted message
      // may be stored more than once.
      db.execSQL("CREATE TABLE messages_quotes (" + MESSAGE_COLUMNS + ")");
      // Holds one row per pending chat deletion. Its two ids and its categories are the limits
      // that DeleteQueryBuilder filters rows by until the job is finished.
      db.execSQL("CREATE TABLE deleted_chat_jobs (_id INTEGER PRIMARY KEY AUTOINCREMENT, key_remote_jid TEXT NOT NULL,"
         + " deleted_message_id INTEGER, deleted_starred_message_id INTEGER, deleted_message_categories TEXT)");
      db.execSQL("CREATE TABLE chat_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, key_remote_jid TEXT UNIQUE,"
         + " message_table_id INTEGER, last_message_table_id INTEGER, last_read_message_table_id INTEGER,"
         + " last_read_receipt_sent_message_table_id INTEGER, subject TEXT, creation INTEGER, archived INTEGER,"
         + " sort_timestamp INTEGER, gen REAL, my_messages INTEGER, plaintext_disabled INTEGER, mod_tag INTEGER,"
         + " unseen_message_count INTEGER, unseen_missed_calls_count INTEGER, unseen_row_count INTEGER, banner_row_id INTEGER)");
      db.execSQL("CREATE TABLE status_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, key_remote_jid TEXT UNIQUE,"
         + " message_table_id INTEGER, last_read_message_table_id INTEGER, last_read_receipt_sent_message_table_id INTEGER,"
         + " first_unread_message_table_id INTEGER, autodownload_limit_message_table_id INTEGER, timestamp INTEGER,"
         + " unseen_count INTEGER, total_count INTEGER)");
      db.execSQL("CREATE TABLE receipts (_id INTEGER PRIMARY KEY AUTOINCREMENT, key_remote_jid TEXT NOT NULL,"
         + " key_id TEXT NOT NULL, remote_resource TEXT, receipt_device_timestamp INTEGER, read_device_timestamp INTEGER,"
         + " played_device_timestamp INTEGER)");
      db.execSQL("CREATE INDEX receipts_key_index ON receipts (key_remote_jid, key_id)");
      db.execSQL("CREATE TABLE frequents (_id INTEGER PRIMARY KEY AUTOINCREMENT, jid TEXT NOT NULL, type INTEGER NOT NULL,"
         + " message_count INTEGER NOT NULL)");
      // An FTS3 table with no declared columns gets SQLite's single default column, content.
      // FtsIndexer fills it, setting docid to the message _id.
      db.execSQL("CREATE VIRTUAL TABLE messages_fts USING FTS3()");
      db.execSQL("CREATE TABLE messages_links (_id INTEGER PRIMARY KEY AUTOINCREMENT, key_remote_jid TEXT,"
         + " message_row_id INTEGER, link_index INTEGER)");
      db.execSQL("CREATE TABLE messages_vcards (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_row_id INTEGER,"
         + " sender_jid TEXT, vcard TEXT, chat_jid TEXT)");
      db.execSQL("CREATE TABLE messages_vcards_jids (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_row_id INTEGER,"
         + " vcard_jid TEXT, vcard_row_id INTEGER)");
      // path is UNIQUE, so each file has at most one reference count.
      db.execSQL("CREATE TABLE media_refs (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE, ref_count INTEGER)");
      db.execSQL("CREATE TABLE media_streaming_sidecar (_id INTEGER PRIMARY KEY AUTOINCREMENT, sidecar BLOB,"
         + " key_remote_jid TEXT NOT NULL, key_from_me INTEGER, key_id TEXT NOT NULL)");
      db.execSQL("CREATE TABLE message_thumbnails (thumbnail BLOB, timestamp DATETIME, key_remote_jid TEXT NOT NULL,"
         + " key_from_me INTEGER, key_id TEXT NOT NULL)");
      db.execSQL("CREATE TABLE tmp_transactions (tmp_id TEXT PRIMARY KEY, tmp_metadata TEXT)");
      // The "no message" row.
      ContentValues none = new ContentValues();
      // _id is set to 1 explicitly, so the first AUTOINCREMENT value handed out afterwards is 2.
      // That leaves 1 free to mean "none" in every watermark column.
      none.put("_id", 1);
      // The -1 placeholders satisfy the NOT NULL key columns while matching no real chat.
      none.put("key_remote_jid", "-1");
      none.put("key_from_me", 0);
      none.put("key_id", "-1");
      none.put("status", -1);
      db.insert("messages", null, none);
   }

   /**
    * Left empty: with the schema version fixed at 1, there is nothing to migrate.
    */
   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   }

   /**
    * The chat list is read into its cache each time the database opens; a database restored from
    * a backup without the chat list starts with none.
    */
   @Override
   public void onOpen(SQLiteDatabase db) {
      // A SQLiteException from the load is logged and swallowed, so getReadableDatabase and
      // getWritableDatabase still return the opened database.
      try {
         ChatCache.INSTANCE.load(db);
      } catch (SQLiteException e) {
         Log.w("msgstore/chatlist/unreadable " + e);
      }
   }

   /** Binds value at index, or NULL when value is null. */
   public static void bindNullable(int index, String value, SQLiteStatement statement) {
      // SQLiteStatement.bindString rejects null, so a null value has to go through bindNull
      // instead.
      if (value == null) {
         statement.bindNull(index);
      } else {
         statement.bindString(index, value);
      }
   }

   /** Binds value at index as a blob, or NULL when value is null. */
   public static void bindNullable(int index, byte[] value, SQLiteStatement statement) {
      // Same rule for blobs. index is 1-based, as in every SQLiteStatement bind.
      if (value == null) {
         statement.bindNull(index);
      } else {
         statement.bindBlob(index, value);
      }
   }
}
