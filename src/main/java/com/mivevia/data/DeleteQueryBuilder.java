/*
 * Turns "delete this chat" into a persisted job and then into batched reads. createParams writes a
 * deleted_chat_jobs row and copies its limits into the cached ChatInfo. The caller then repeatedly
 * calls nextBatch with the returned Params to read up to blockSize doomed rows. finish removes the
 * job row and resets the cached limits to 1. Params carries the limits between these calls, so a
 * job can be resumed from them.
 */
package com.mivevia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

/**
 * Starts a chat's deletion: a deleted_chat_jobs row hides the chat's messages at once (the
 * visibility filter of every query), then the rows are removed in batches (nextBatch), newest
 * first.
 */
public final class DeleteQueryBuilder {
   private static final DeleteQueryBuilder instance = new DeleteQueryBuilder();
   /**
    * A row of the chat (call log type 8 aside) is picked unless it is newer than deletedMessageId,
    * or is starred and newer than deletedStarredMessageId, or a category list is given that lacks
    * its type. A NULL test counts as 0, so the row is picked. Example: limits 500 and 1, starred
    * row 300: 300>500 fails, but 300>1 with starred=1 holds, so the row is kept. The LIKE pattern
    * needs each type written in double quotes, e.g. "1".
    */
   private static final String BATCH_QUERY = "SELECT " + "key_from_me, key_id, status, needs_push, data, timestamp,"
      + " media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration,"
      + " origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash,"
      + " starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash,"
      + " payment_transaction_id, _id FROM messages WHERE key_remote_jid=? AND media_wa_type!=8 AND NOT IFNULL("
      + "(messages._id>? OR (messages._id>? AND messages.starred=1) OR (? IS NOT \"null\" AND ? NOT LIKE '%\"'||"
      + " messages.media_wa_type ||'\"%')), 0) ORDER BY _id DESC LIMIT ?";

   /** One delete job: which rows of which chat go, and how many at a time. */
   public static final class Params implements Serializable {
      /**
       * The _id of this job's deleted_chat_jobs row. finish uses it to remove the row.
       */
      public final long jobId;
      public final String jid;
      public final int blockSize;
      public final long deletedMessageId;
      public final long deletedStarredMessageId;
      public final String categories;
      public final boolean deleteFiles;
      public boolean keepPlaintextDisabledMessage;

      public Params(long jobId, String jid, int blockSize, long deletedMessageId, long deletedStarredMessageId,
                    String categories, boolean deleteFiles) {
         this.jobId = jobId;
         this.jid = jid;
         this.blockSize = blockSize;
         this.deletedMessageId = deletedMessageId;
         this.deletedStarredMessageId = deletedStarredMessageId;
         this.categories = categories;
         this.deleteFiles = deleteFiles;
      }
   }

   public static DeleteQueryBuilder getInstance() {
      return instance;
   }

   private SQLiteDatabase db() {
      return DatabaseHelper.getInstance().getWritableDatabase();
   }

   /**
    * Records the job: the chat's rows up to its newest go (starred ones too with includeStarred;
    * with categories, only rows of those types). Null when the chat has no message.
    */
   public Params createParams(String jid, boolean includeStarred, String categories, boolean deleteFiles) {
      // 1 is the "no message" row, so the chat has nothing to delete and no job row is written.
      long lastRowId = RowIdStore.getInstance().getLastMessageRowId(jid);
      if (lastRowId == 1L) {
         return null;
      }
      // Without includeStarred the starred limit is 1, so every starred row (all ids above 1) is
      // kept. With it, starred rows up to the newest go like the rest.
      long starredId = includeStarred ? lastRowId : 1L;
      ContentValues values = new ContentValues(4);
      values.put("key_remote_jid", jid);
      values.put("deleted_message_id", lastRowId);
      values.put("deleted_starred_message_id", starredId);
      values.put("deleted_message_categories", categories);
      long jobId = db().insert("deleted_chat_jobs", null, values);
      // Updated after the insert. A chat that is not in the cache only gets the database row.
      ChatInfo chat = ChatCache.INSTANCE.chats.get(jid);
      if (chat != null) {
         chat.deletedMessageId = lastRowId;
         chat.deletedStarredMessageId = starredId;
         chat.deletedMessageCategories = categories;
      }
      // Rows are read in batches of 100.
      return new Params(jobId, jid, 100, lastRowId, starredId, categories, deleteFiles);
   }

   /** The chat's messages, the call log aside. */
   public int countMessages(String jid) {
      // Uses the batch query's media_wa_type!=8 filter. Returns 0 if the cursor yields no row.
      try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM messages WHERE key_remote_jid=? AND media_wa_type!=8", new String[]{jid})) {
         return c.moveToFirst() ? c.getInt(0) : 0;
      }
   }

   /** The next blockSize rows of the job, newest first; rowId is the oldest of them, 1 when none is left. */
   public MessageStore.MessageCursor nextBatch(Params params) {
      // A null or empty categories value passes the string "null". The query compares against that
      // string to switch off the category clause.
      String categories = params.categories == null || params.categories.isEmpty() ? "null" : params.categories;
      Cursor c = db().rawQuery(BATCH_QUERY, new String[]{params.jid, String.valueOf(params.deletedMessageId),
              String.valueOf(params.deletedStarredMessageId), categories, categories, String.valueOf(params.blockSize)});
      // Column 30 is _id, the last selected column. Because rows are ordered descending, the last
      // row holds the smallest id. Example: a batch of rows 500 down to 401 gives rowId 401; an
      // empty batch gives 1.
      long rowId = c.moveToLast() ? c.getLong(30) : 1L;
      // Rewinds so the caller reads from the newest row. On an empty cursor this just returns
      // false.
      c.moveToFirst();
      return new MessageStore.MessageCursor(rowId, c);
   }

   /** The job is done: its rows are gone, so the filter has nothing left to hide. */
   public void finish(Params params) {
      db().delete("deleted_chat_jobs", "_id=?", new String[]{String.valueOf(params.jobId)});
      ChatInfo chat = ChatCache.INSTANCE.chats.get(params.jid);
      if (chat != null) {
         // 1 is the "no message" row id, so the cached limits no longer hide anything.
         chat.deletedMessageId = 1L;
         chat.deletedStarredMessageId = 1L;
         chat.deletedMessageCategories = null;
      }
   }
}
