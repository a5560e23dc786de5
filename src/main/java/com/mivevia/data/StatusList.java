/*
 * Keeps a concurrent map from author jid to a GroupInfo entry whose read mark, unseen count and
 * timestamp drive the status list. markSeen and markStatusSeen move the read mark forward and
 * write it to the author's status_list row through storeReadMark. Statuses themselves are read
 * from the status@broadcast chat and filtered by remote_resource. getTimeUntilNextExpiry both
 * computes the next wait and prunes authors whose newest status is past the one-day lifetime, so
 * callers depend on it for cleanup.
 */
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
   /**
    * volatile, for the double-checked locking in getInstance.
    */
   private static volatile StatusList instance;

   public final Clock clock = Clock.getInstance();
   public final DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
   public final Preferences settings = Preferences.getInstance();
   /**
    * A ConcurrentHashMap, so the expiry loop can remove entries while other threads read; it
    * rejects null keys, hence the null check in getStatus.
    */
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

   /**
    * The live map, not a copy: changes made through it change the list.
    */
   public Map<String, GroupInfo> getStatusMap() {
      return this.groupInfos;
   }

   public boolean isExpired(Message2 status) {
      // Strictly older than one day: at now 100,000,000 the cutoff is 13,600,000, so a timestamp
      // of 13,599,999 is expired and 13,600,000 is not.
      return status.timestamp < this.clock.currentTime() - STATUS_LIFETIME;
   }

   /** The author's statuses, oldest first. */
   public java.util.List<Message2> getStatuses(String author) {
      java.util.ArrayList<Message2> statuses = new java.util.ArrayList<>();
      // Reads the whole status@broadcast chat and keeps the rows whose remote_resource equals
      // author; a null author matches nothing and gives an empty list.
      for (Message2 m : new MessageLookup().getMessages("status@broadcast")) {
         if (author != null && author.equals(m.remoteResource)) {
            statuses.add(m);
         }
      }
      return statuses;
   }

   /** Up to count of the author's statuses older than key, oldest first. */
   public java.util.List<Message2> getStatusesBefore(Message2.MessageKey key, int count, String author) {
      java.util.List<Message2> statuses = getStatuses(author);
      // end stops at key's index, or at size when key is absent, which then returns the last count
      // statuses. With ten statuses, key at index 7 and count 3, the result is indexes 4 to 6,
      // copied out of the subList view.
      int end = 0;
      while (end < statuses.size() && !statuses.get(end).key.equals(key)) {
         end++;
      }
      return new java.util.ArrayList<>(statuses.subList(Math.max(0, end - count), end));
   }

   /**
    * The author's statuses up to status are seen: the entry's read mark moves to it and its unseen
    * count is what follows. next and nextNext, the statuses after it, are the ones to show next.
    */
   public void markSeen(Message2 status, Message2 next, Message2 nextNext, boolean sendReceipts) {
      GroupInfo entry = this.groupInfos.get(status.remoteResource);
      // A status at or before the read mark leaves the entry untouched, so the mark only moves
      // forward.
      if (entry == null || status.rowId <= entry.lastReadMessageTableId) {
         return;
      }
      entry.lastReadMessageTableId = status.rowId;
      // The unseen count is recounted from scratch as the author's statuses with a higher row id
      // than status.
      int unseen = 0;
      for (Message2 m : getStatuses(status.remoteResource)) {
         if (m.rowId > status.rowId) {
            unseen++;
         }
      }
      entry.unseenCount = unseen;
      storeReadMark(status.remoteResource, status.rowId, unseen);
   }

   /** The author's row in status_list takes the read mark and the unseen count. */
   private void storeReadMark(String jid, long rowId, int unseenCount) {
      android.content.ContentValues values = new android.content.ContentValues(2);
      values.put("last_read_message_table_id", rowId);
      values.put("unseen_count", unseenCount);
      this.databaseHelper.getWritableDatabase().update("status_list", values, "key_remote_jid=?", new String[]{jid});
   }

   /**
    * Marks the author's statuses up to m's row as seen, in memory and in status_list. False when
    * they already were, and for one's own.
    */
   public boolean markStatusSeen(Message2 m) {
      GroupInfo info = getStatus(m.remoteResource);
      // Own statuses, authors without an entry and rows at or below the mark return false without
      // writing anything.
      if (m.key.fromMe || info == null || m.rowId <= info.lastReadMessageTableId) {
         return false;
      }
      synchronized (info) {
         info.lastReadMessageTableId = m.rowId;
         // Lowers the count by one per call, not below zero, instead of recounting as markSeen
         // does; the lock on info keeps both fields changing together for code that also locks it.
         info.unseenCount = Math.max(0, info.unseenCount - 1);
      }
      storeReadMark(info.jid, m.rowId, info.unseenCount);
      return true;
   }

   /**
    * Milliseconds until the next author's newest status expires; -1 with no author left. An
    * author whose newest status has expired leaves the list, and then it is 0: the list changed.
    */
   public long getTimeUntilNextExpiry() {
      long now = this.clock.currentTime();
      long next = -1L;
      boolean dropped = false;
      for (java.util.Iterator<GroupInfo> it = this.groupInfos.values().iterator(); it.hasNext(); ) {
         // Lifetime counts from the entry's timestamp: timestamp 1,000 with now at 50,000,000
         // leaves 36,401,000 ms.
         long left = it.next().timestamp + STATUS_LIFETIME - now;
         if (left <= 0L) {
            // Removing through the iterator is allowed on a ConcurrentHashMap view and takes the
            // author out of the list.
            it.remove();
            dropped = true;
         } else if (next < 0L || left < next) {
            next = left;
         }
      }
      // Any removal gives 0 even when other authors remain, so the caller reacts to the change
      // before waiting again.
      return dropped ? 0L : next;
   }

   /** The authors in the status list. */
   public java.util.Set<String> getRecipients() {
      // The live key set, so it reflects later additions and removals.
      return this.groupInfos.keySet();
   }

   public static java.util.List<String> toJidList(java.util.Collection<String> jids) {
      // A new list copied from jids, independent of the collection passed in.
      return new java.util.ArrayList<>(jids);
   }
}
