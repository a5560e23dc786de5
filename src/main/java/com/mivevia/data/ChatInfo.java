package com.mivevia.data;

import android.content.ContentValues;

import com.mivevia.protocol.Message2;

/**
 * A chat or contact, known by its jid.
 */
public class ChatInfo {
   public final String jid;
   /** The record changed and waits to be written back. */
   public boolean pendingUpdate;
   // the contact's status text
   public String status;
   // messages it sent in the group shown (ChatStats)
   public String messageCount;
   // a contact's statuses are known until then; whether its only status is unseen
   public long statusCacheExpiry;
   public boolean lastStatusUnseen;
   // the newest message of the chat, when the store holds it
   public Message2 lastMessage;
   // the newest deletion of the chat: messages up to this row are gone, starred ones up to the
   // second, and with categories only messages of the types it lists ("1","3")
   public long deletedMessageId = 1L;
   public long deletedStarredMessageId = 1L;
   public String deletedMessageCategories;
   // its chat_list row; row ids of 1 point at the "no message" row
   public long messageTableId = 1L;
   public long lastMessageTableId = 1L;
   public long lastReadMessageTableId = 1L;
   public long lastReadReceiptSentMessageTableId;
   public long trackedMessageRowId = 1L;
   public long sortTimestamp;
   public boolean archived;
   public double gen;
   public int myMessages;
   public int plaintextDisabled;
   public int modTag;
   public int unseenMessageCount;
   public int unseenMissedCallsCount;
   public int unseenRowCount;
   // the name the user gave the chat, if any
   public String displayName;
   // the row of the message pinned as the chat screen's banner (type 28); -1 when none
   public long bannerRowId = -1L;
   // a contact of the phone that uses the app
   public boolean isWhatsAppUser;

   public ChatInfo(String jid) {
      this.jid = jid;
   }

   /** Forgets the chat's messages: it points at the "no message" row and has nothing unseen. */
   public void reset() {
      this.lastMessage = null;
      this.messageTableId = 1L;
      this.lastMessageTableId = 1L;
      this.lastReadMessageTableId = 1L;
      this.lastReadReceiptSentMessageTableId = 1L;
      this.unseenMessageCount = 0;
      this.unseenMissedCallsCount = 0;
      this.unseenRowCount = 0;
   }

   /** Counts a new message as unseen (or a missed call) and puts the counts into the chat_list values. */
   public void updateUnseen(boolean unreadCountable, boolean missedCall, ContentValues values) {
      if (missedCall) {
         this.unseenMissedCallsCount++;
         this.unseenRowCount++;
      } else if (unreadCountable) {
         this.unseenMessageCount++;
         this.unseenRowCount++;
      }
      values.put("unseen_message_count", this.unseenMessageCount);
      values.put("unseen_missed_calls_count", this.unseenMissedCallsCount);
      values.put("unseen_row_count", this.unseenRowCount);
   }

   public boolean hasDisplayName() {
      return this.displayName != null;
   }

   public String getDisplayName() {
      return this.displayName;
   }

   /** Whether the contact has a status text to show. */
   public boolean hasStatus() {
      return this.status != null && !this.status.isEmpty();
   }

   /** The name the address book gives this contact, else the chat's own name; null when neither is known. */
   public String getName() {
      String name = getSystemName();
      return name != null ? name : this.displayName;
   }

   /** The name the phone's address book gives this contact; null when it holds none. */
   public String getSystemName() {
      String number = this.jid.substring(0, Math.max(this.jid.indexOf('@'), 0));
      String name = this.jid.endsWith(com.lanvedor.plus.Utils.getServerStringID()) ? com.gb.atnfas.GB.getContactName(com.mivevia.core.AppContext.instance.context, number) : null;
      // the lookup answers the number itself for one the address book doesn't hold
      return ("+" + number).equals(name) ? null : name;
   }

   public boolean hasName() {
      return getName() != null;
   }

   // checked in a contact picker; nickname: a name the contact gave itself
   public boolean selected;
   public String nickname;

   /** Finds a list's rows of one chat, by jid. */
   public static class JidMatcher {
      final ChatInfo chat;

      JidMatcher(ChatInfo chat) {
         this.chat = chat;
      }

      boolean matches(ChatInfo other) {
         return this.chat != null && this.chat.jid.equals(other.jid);
      }
   }

   public static final class AddedMatcher extends JidMatcher {
      public AddedMatcher(ChatInfo chat) {
         super(chat);
      }
   }

   public static final class RemovedMatcher extends JidMatcher {
      public RemovedMatcher(ChatInfo chat) {
         super(chat);
      }
   }

   public static final class ChangedMatcher extends JidMatcher {
      public ChangedMatcher(ChatInfo chat) {
         super(chat);
      }
   }

   /** Puts the matcher's record in place of each row it matches, keeping the row's check; whether one matched. */
   public static boolean updateMatching(java.util.List<ChatInfo> chats, JidMatcher matcher) {
      boolean found = false;
      for (int i = 0; i < chats.size(); i++) {
         if (matcher.matches(chats.get(i))) {
            matcher.chat.selected = chats.get(i).selected;
            chats.set(i, matcher.chat);
            found = true;
         }
      }
      return found;
   }
}
