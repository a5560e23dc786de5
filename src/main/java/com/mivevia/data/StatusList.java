package com.mivevia.data;

import com.mivevia.core.Clock;
import com.mivevia.protocol.Message2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The status list in memory: each author's entry by jid ("" for one's own statuses), kept with
 * the status_list rows.
 */
public final class StatusList {
   // a status is shown for a day
   private static final long STATUS_LIFETIME = 86400000L;
   private static volatile StatusList instance;

   public final Clock clock = Clock.getInstance();
   public final DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
   public final Preferences settings = Preferences.getInstance();
   public final Map<String, GroupInfo> groupInfos = new ConcurrentHashMap<>();

   public static StatusList getInstance() {
      if (instance == null) {
         synchronized (StatusList.class) {
            if (instance == null) {
               instance = new StatusList();
            }
         }
      }
      return instance;
   }

   public GroupInfo getStatus(String author) {
      return author == null ? null : this.groupInfos.get(author);
   }

   public Map<String, GroupInfo> getStatusMap() {
      return this.groupInfos;
   }

   public boolean isExpired(Message2 status) {
      return status.timestamp < this.clock.currentTime() - STATUS_LIFETIME;
   }

   /**
    * Marks the author's statuses up to m's row as seen, in memory and in status_list. False when
    * they already were, and for one's own.
    */
   public boolean markStatusSeen(Message2 m) {
      GroupInfo info = getStatus(m.remoteResource);
      if (m.key.fromMe || info == null || m.rowId <= info.lastReadMessageTableId) {
         return false;
      }
      synchronized (info) {
         info.lastReadMessageTableId = m.rowId;
         info.unseenCount = Math.max(0, info.unseenCount - 1);
      }
      android.content.ContentValues values = new android.content.ContentValues(2);
      values.put("last_read_message_table_id", m.rowId);
      values.put("unseen_count", info.unseenCount);
      this.databaseHelper.getWritableDatabase().update("status_list", values, "key_remote_jid=?", new String[]{info.jid});
      return true;
   }

   /** The authors in the status list. */
   public java.util.Set<String> getRecipients() {
      return this.groupInfos.keySet();
   }

   public static java.util.List<String> toJidList(java.util.Collection<String> jids) {
      return new java.util.ArrayList<>(jids);
   }
}
