package com.mivevia.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
      return chat != null && (chat.deletedMessageId > 1L || chat.deletedStarredMessageId > 1L) ? chat : null;
   }

   public final ConcurrentHashMap<String, ChatInfo> chats = new ConcurrentHashMap<>();

   public boolean hasChat(String jid) {
      return this.chats.containsKey(jid);
   }

   /** Messages of the chat at or below this row id are deleted; 1 (the "no message" row) if none are. */
   public long getDeletedMessageId(String jid) {
      ChatInfo chat = this.chats.get(jid);
      return chat == null ? 1L : chat.deletedMessageId;
   }

   /** The chats, the one with the newest message first. */
   public ArrayList<ChatInfo> getChats() {
      ArrayList<ChatInfo> result = new ArrayList<>(this.chats.values());
      Collections.sort(result, new Comparator<ChatInfo>() {
         @Override
         public int compare(ChatInfo a, ChatInfo b) {
            return Long.compare(b.sortTimestamp, a.sortTimestamp);
         }
      });
      return result;
   }

   /** The jids of the archived chats, the one with the newest message first. */
   public ArrayList<String> getArchivedJids() {
      ArrayList<String> result = new ArrayList<>();
      for (ChatInfo chat : getChats()) {
         if (chat.archived) {
            result.add(chat.jid);
         }
      }
      return result;
   }

   public int getArchivedCount() {
      return getArchivedJids().size();
   }
}
