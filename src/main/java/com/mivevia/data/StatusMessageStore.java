/*
 * Reads an author's statuses from the messages table, keeping those that are playable and not
 * expired by StatusList's rule. It also tracks, per author, the highest status row the linked
 * browser has been told about; that map starts empty with the instance.
 */
package com.mivevia.data;

import android.database.Cursor;

import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The statuses in the message store, by author, and how far the linked browser has been told they
 * were seen.
 */
public final class StatusMessageStore {
   private static final StatusMessageStore INSTANCE = new StatusMessageStore();
   private final Map<String, Long> webSeen = new ConcurrentHashMap<>();

   public static StatusMessageStore getInstance() {
      return INSTANCE;
   }

   /**
    * The author's statuses that are still shown, oldest first; "" gives the user's own. Types 15
    * and 11 are not statuses one plays.
    */
   public List<Message2> getStatusMessages(String jid) {
      MessageStore store = MessageStore.getInstance();
      StatusList statuses = StatusList.getInstance();
      // null counts as "" and selects the statuses the user sent.
      boolean own = jid == null || jid.isEmpty();
      List<Message2> messages = new ArrayList<>();
      // Own statuses are the from-me rows of status@broadcast, another author's are received rows
      // whose remote_resource is jid; _id ascending gives row order, and try-with-resources closes
      // the cursor even when reading throws.
      try (Cursor c = store.databaseHelper.getWritableDatabase().rawQuery("SELECT key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, _id FROM messages WHERE key_remote_jid=? AND "
              + (own ? "key_from_me=1" : "key_from_me=0 AND remote_resource=?") + " ORDER BY _id ASC",
              own ? new String[]{"status@broadcast"} : new String[]{"status@broadcast", jid})) {
         while (c.moveToNext()) {
            Message2 m = store.getMessageFromCursor(c, "status@broadcast");
            // Expiry is judged against the clock as each row is read.
            if (m != null && m.mediaWaType != 15 && m.mediaWaType != 11 && !statuses.isExpired(m)) {
               messages.add(m);
            }
         }
      }
      return messages;
   }

   /**
    * Records that the browser is to learn that status was seen; false when it already knows of this
    * status or a later one of the author. forceSeen records it even then.
    */
   public boolean setWebStatusSeen(Message2 status, Message2 nextStatus, Message2 lastStatus, boolean forceSeen) {
      Long seen = this.webSeen.get(status.remoteResource);
      // With 40 recorded, status row 35 returns false and row 41 stores 41 and returns true;
      // forceSeen with row 35 stores 35, moving the mark back.
      if (!forceSeen && seen != null && seen >= status.rowId) {
         return false;
      }
      this.webSeen.put(status.remoteResource, status.rowId);
      return true;
   }
}
