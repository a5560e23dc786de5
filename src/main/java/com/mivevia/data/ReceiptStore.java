/*
 * Keeps the delivery status each recipient reached for one's own messages in the receipts table,
 * and caches them in an LRU of up to 100 message keys. getReceipts fills a cache entry from the
 * table on a miss. save and the delete methods change the table and drop the affected cache
 * entries, so the next read reloads them. ReceiptEntry reduces the per-recipient statuses to one
 * status for the message.
 */
package com.mivevia.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.LruCache;

import com.mivevia.protocol.Message2;
import com.mivevia.protocol.MessageStatus;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The receipts of one's own messages from each recipient (the receipts table): when each one got
 * (5), read (13) or played (8) the message. Recent messages' receipts stay in memory.
 */
public final class ReceiptStore {
   private static final ReceiptStore instance = new ReceiptStore();

   /**
    * Keyed by MessageKey, so lookups depend on the key's equals and hashCode. The limit of 100
    * counts entries, since LruCache's default size per entry is 1.
    */
   public final LruCache<Message2.MessageKey, ReceiptEntry> statuses = new LruCache<>(100);

   /** The status each recipient reached for one message. */
   public static final class ReceiptEntry {
      public final Map<String, Integer> byRecipient = new HashMap<>();

      /** True when the recipient's status moved forward. */
      public synchronized boolean update(String jid, int status, long timestamp) {
         Integer current = this.byRecipient.get(jid);
         // An equal or lower status is ignored, so a late receipt cannot move a recipient back.
         // The order comes from MessageStatus.compare, not from the raw numbers.
         if (current != null && MessageStatus.compare(current, status) >= 0) {
            return false;
         }
         this.byRecipient.put(jid, status);
         return true;
      }

      /** The furthest status all recipientCount recipients reached; 4 (the server has it) before that. */
      public synchronized int aggregateStatus(int recipientCount) {
         int result = 4;
         // Checks 5, 13 and 8 in that order and keeps the last one that enough recipients reached.
         // With recipientCount 3, if only two recipients are at or past 13, then 13 is not taken.
         for (int status : new int[]{5, 13, 8}) {
            int reached = 0;
            for (int s : this.byRecipient.values()) {
               if (MessageStatus.compare(s, status) >= 0) {
                  reached++;
               }
            }
            // reached > 0 keeps a recipientCount of 0 with no receipts at 4 instead of jumping to
            // 8.
            if (reached > 0 && reached >= recipientCount) {
               result = status;
            }
         }
         return result;
      }
   }

   public static ReceiptStore getInstance() {
      return instance;
   }

   private SQLiteDatabase db() {
      return DatabaseHelper.getInstance().getWritableDatabase();
   }

   public ReceiptEntry getReceipts(Message2.MessageKey key) {
      ReceiptEntry entry = this.statuses.get(key);
      if (entry == null) {
         entry = new ReceiptEntry();
         try (Cursor c = db().rawQuery("SELECT remote_resource, receipt_device_timestamp, read_device_timestamp,"
                 + " played_device_timestamp FROM receipts WHERE key_remote_jid=? AND key_id=?", new String[]{key.remoteJid, key.id})) {
            while (c.moveToNext()) {
               // Each row's status is the furthest stage with a timestamp set: a played time gives
               // 8, else a read time gives 13, else 5.
               int status = c.getLong(3) > 0 ? 8 : c.getLong(2) > 0 ? 13 : 5;
               entry.byRecipient.put(c.getString(0), status);
            }
         }
         // An empty result is cached too, so a message with no rows is not queried again until its
         // entry is dropped or evicted.
         this.statuses.put(key, entry);
      }
      return entry;
   }

   /** Stores when each recipient got the message. */
   public void saveReceipts(Map<String, Long> receipts, Message2.MessageKey key) {
      save(receipts, key, "receipt_device_timestamp");
   }

   void save(Map<String, Long> receipts, Message2.MessageKey key, String column) {
      this.statuses.remove(key);
      for (Map.Entry<String, Long> receipt : receipts.entrySet()) {
         ContentValues values = new ContentValues(4);
         values.put(column, receipt.getValue());
         String[] args = {key.remoteJid, key.id, receipt.getKey()};
         // Updates first and inserts only when no row matched, which keeps one row per message key
         // and recipient. A new row holds only this column's timestamp.
         if (db().update("receipts", values, "key_remote_jid=? AND key_id=? AND remote_resource=?", args) == 0) {
            values.put("key_remote_jid", key.remoteJid);
            values.put("key_id", key.id);
            values.put("remote_resource", receipt.getKey());
            db().insert("receipts", null, values);
         }
      }
   }

   public void deleteReceipts(Message2 message) {
      this.statuses.remove(message.key);
      db().delete("receipts", "key_remote_jid=? AND key_id=?", new String[]{message.key.remoteJid, message.key.id});
   }

   public void deleteReceipts(String jid) {
      // evictAll clears the cached entries of every chat, not only this jid's.
      this.statuses.evictAll();
      db().delete("receipts", "key_remote_jid=?", new String[]{jid});
   }

   public void deleteReceipts(String jid, Collection<String> keyIds) {
      this.statuses.evictAll();
      for (String keyId : keyIds) {
         // Runs one delete per key id. An empty collection deletes nothing but still empties the
         // cache.
         db().delete("receipts", "key_remote_jid=? AND key_id=?", new String[]{jid, keyId});
      }
   }

   /** Who read the message, with when (the read device timestamp). */
   public java.util.Map<String, Long> getReadTimes(Message2.MessageKey key) {
      java.util.Map<String, Long> readers = new java.util.LinkedHashMap<>();
      // Only rows with a read time are returned, earliest reader first, and the LinkedHashMap
      // keeps that order for callers.
      try (Cursor c = db().rawQuery("SELECT remote_resource, read_device_timestamp FROM receipts WHERE key_remote_jid=? AND key_id=?"
              + " AND read_device_timestamp>0 ORDER BY read_device_timestamp", new String[]{key.remoteJid, key.id})) {
         while (c.moveToNext()) {
            readers.put(c.getString(0), c.getLong(1));
         }
      }
      return readers;
   }
}
