/*
 * Mirrors chat_list in a concurrent map keyed by jid, filled by load and read by the getters
 * without touching the database. load must run before the getters give real values; until then
 * every lookup sees an empty map and falls back to its defaults. Sorting happens on each call to
 * getChats, so getArchivedJids and getArchivedCount pay for a full sort too.
 */
package com.mivevia.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The chats of the chat list in memory, by jid, with what the store needs to know of each: its
 * last message and which of its messages a deletion has hidden.
 */
public final class ChatCache {
   public static final ChatCache INSTANCE = new ChatCache();

   public static ChatCache getInstance() {
      return INSTANCE;
   }

   /** The chat while a deletion of its messages is still running (hidden but not yet removed), else null. */
   public ChatInfo getPending(String jid) {
      ChatInfo chat = this.chats.get(jid);
      // Row id 1 means no deletion, so only ids above it mark a chat whose messages are being
      // hidden; e.g. a deletedMessageId of 57 returns the chat.
      return chat != null && (chat.deletedMessageId > 1L || chat.deletedStarredMessageId > 1L) ? chat : null;
   }

   public final ConcurrentHashMap<String, ChatInfo> chats = new ConcurrentHashMap<>();

   /** Reads the chat list (chat_list) and each chat's newest deletion (deleted_chat_jobs). */
   public void load(SQLiteDatabase db) {
      // Fills a fresh map and copies it in only at the end, so a failed query leaves the previous
      // chats untouched.
      ConcurrentHashMap<String, ChatInfo> loaded = new ConcurrentHashMap<>();
      try (Cursor c = db.rawQuery("SELECT key_remote_jid, message_table_id, last_message_table_id, last_read_message_table_id,"
              + " last_read_receipt_sent_message_table_id, archived, sort_timestamp, gen, my_messages, plaintext_disabled,"
              + " mod_tag, unseen_message_count, unseen_missed_calls_count, unseen_row_count, banner_row_id FROM chat_list", null)) {
         while (c.moveToNext()) {
            ChatInfo chat = new ChatInfo(c.getString(0));
            // NULL row ids read as 1, the no-message row; a NULL banner row reads as -1.
            chat.messageTableId = c.isNull(1) ? 1L : c.getLong(1);
            chat.lastMessageTableId = c.isNull(2) ? 1L : c.getLong(2);
            chat.lastReadMessageTableId = c.isNull(3) ? 1L : c.getLong(3);
            chat.lastReadReceiptSentMessageTableId = c.getLong(4);
            // Any stored value other than 1 counts as not archived.
            chat.archived = c.getInt(5) == 1;
            chat.sortTimestamp = c.getLong(6);
            chat.gen = c.getDouble(7);
            chat.myMessages = c.getInt(8);
            chat.plaintextDisabled = c.getInt(9);
            chat.modTag = c.getInt(10);
            chat.unseenMessageCount = c.getInt(11);
            chat.unseenMissedCallsCount = c.getInt(12);
            chat.unseenRowCount = c.getInt(13);
            chat.bannerRowId = c.isNull(14) ? -1L : c.getLong(14);
            loaded.put(chat.jid, chat);
         }
      }
      // Rows come oldest first, so a later job for the same jid overwrites an earlier one and the
      // newest wins; jobs for jids not in chat_list are skipped.
      try (Cursor c = db.rawQuery("SELECT key_remote_jid, deleted_message_id, deleted_starred_message_id, deleted_message_categories"
              + " FROM deleted_chat_jobs ORDER BY _id", null)) {
         while (c.moveToNext()) {
            ChatInfo chat = loaded.get(c.getString(0));
            if (chat != null) {
               chat.deletedMessageId = c.getLong(1);
               chat.deletedStarredMessageId = c.getLong(2);
               chat.deletedMessageCategories = c.getString(3);
            }
         }
      }
      this.chats.clear();
      this.chats.putAll(loaded);
   }

   public boolean hasChat(String jid) {
      return this.chats.containsKey(jid);
   }

   public int getUnseenCount(String jid) {
      ChatInfo chat = this.chats.get(jid);
      // Unknown jids read as 0 here and in getPlaintextDisabled.
      return chat == null ? 0 : chat.unseenMessageCount;
   }

   public int getPlaintextDisabled(String jid) {
      ChatInfo chat = this.chats.get(jid);
      return chat == null ? 0 : chat.plaintextDisabled;
   }

   /** Messages of the chat at or below this row id are deleted; 1 (the "no message" row) if none are. */
   public long getDeletedMessageId(String jid) {
      ChatInfo chat = this.chats.get(jid);
      // Unknown jids get 1, so none of their messages count as deleted.
      return chat == null ? 1L : chat.deletedMessageId;
   }

   /** The chats, the one with the newest message first. */
   public ArrayList<ChatInfo> getChats() {
      ArrayList<ChatInfo> result = new ArrayList<>(this.chats.values());
      Collections.sort(result, new Comparator<ChatInfo>() {
         @Override
         public int compare(ChatInfo a, ChatInfo b) {
            // Comparing b before a gives descending order; e.g. timestamps 300, 100, 200 sort as
            // 300, 200, 100.
            return Long.compare(b.sortTimestamp, a.sortTimestamp);
         }
      });
      return result;
   }

   /** The jids of the archived chats, the one with the newest message first. */
   public ArrayList<String> getArchivedJids() {
      ArrayList<String> result = new ArrayList<>();
      // Walks the sorted list so the archived jids keep the newest-first order.
      for (ChatInfo chat : getChats()) {
         if (chat.archived) {
            result.add(chat.jid);
         }
      }
      return result;
   }

   public int getArchivedCount() {
      // Builds and sorts the whole list just to count it.
      return getArchivedJids().size();
   }
}
