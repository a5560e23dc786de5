/*
 * An author's entry is built from the first status and copied whenever it changes, so a shared
 * entry is never edited in place. withoutMessage returns a new entry rather than changing this
 * one, and signals with -1 when the newest status must be looked up again. Unseen status is
 * decided only by comparing row ids against lastReadMessageTableId.
 */
package com.mivevia.data;

import com.mivevia.core.Clock;
import com.mivevia.protocol.Message2;

/**
 * One author's entry in the status list (status_list): the newest status, how many there are and
 * how many are unseen, and the read watermarks.
 */
public final class GroupInfo {
   private final Clock clock;
   // the author's jid; "" for one's own statuses
   public String jid;
   public Message2 lastMessage;
   public long messageTableId;
   public long lastReadMessageTableId;
   public long lastReadReceiptSentMessageTableId;
   /**
    * 1 is the "no message" row, meaning no status is unread.
    */
   public long firstUnreadMessageTableId = 1L;
   public long autodownloadLimitMessageTableId = 1L;
   public long timestamp;
   public int totalCount;
   public int unseenCount;

   /** The entry of an author whose first status is m. */
   public GroupInfo(Clock clock, Message2 m) {
      this.clock = clock;
      this.jid = m.remoteResource;
      this.lastMessage = m;
      this.messageTableId = m.rowId;
      // rowId - 1 puts the watermark just below the first status, so that status counts as past
      // it. Example: rowId 40 gives 39, and isUnseen of row 40 is true.
      this.lastReadMessageTableId = m.rowId - 1L;
      this.lastReadReceiptSentMessageTableId = m.rowId - 1L;
      this.timestamp = m.timestamp;
      this.totalCount = 1;
      // One's own status is never counted as unseen, and its first-unread and autodownload limits
      // stay 1.
      if (!m.key.fromMe) {
         this.unseenCount = 1;
         this.firstUnreadMessageTableId = m.rowId;
         this.autodownloadLimitMessageTableId = m.rowId;
      }
   }

   /**
    * A field-by-field copy; lastMessage is shared with other, not copied.
    */
   public GroupInfo(Clock clock, GroupInfo other) {
      this.clock = clock;
      this.jid = other.jid;
      this.lastMessage = other.lastMessage;
      this.messageTableId = other.messageTableId;
      this.lastReadMessageTableId = other.lastReadMessageTableId;
      this.lastReadReceiptSentMessageTableId = other.lastReadReceiptSentMessageTableId;
      this.firstUnreadMessageTableId = other.firstUnreadMessageTableId;
      this.autodownloadLimitMessageTableId = other.autodownloadLimitMessageTableId;
      this.timestamp = other.timestamp;
      this.totalCount = other.totalCount;
      this.unseenCount = other.unseenCount;
   }

   public GroupInfo copy() {
      return new GroupInfo(this.clock, this);
   }

   /**
    * The entry once m is gone; null when no status is left. When m was the newest, messageTableId
    * is -1: the entry must be rebuilt from the stored rows.
    */
   public GroupInfo withoutMessage(Message2 m) {
      // A count of one or less means removing m leaves nothing.
      if (this.totalCount <= 1) {
         return null;
      }
      GroupInfo rest = copy();
      rest.totalCount--;
      // The unseen count only drops for a status past the read watermark, and never goes below 0.
      // Example: watermark 39, unseen 2, removing row 40 gives unseen 1.
      if (m.rowId > this.lastReadMessageTableId && rest.unseenCount > 0) {
         rest.unseenCount--;
      }
      if (m.rowId == this.messageTableId) {
         rest.messageTableId = -1L;
         rest.lastMessage = null;
      }
      return rest;
   }

   /** Whether m is past the author's read watermark. */
   public boolean isUnseen(Message2 m) {
      return m.rowId > this.lastReadMessageTableId;
   }
}
