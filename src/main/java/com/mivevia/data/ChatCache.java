package com.mivevia.data;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The chats of the chat list in memory, by jid, with what the store needs to know of each: its
 * last message and which of its messages a deletion has hidden.
 */
public final class ChatCache {
   public static final ChatCache INSTANCE = new ChatCache();

   public final ConcurrentHashMap<String, ChatInfo> chats = new ConcurrentHashMap<>();

   /** Messages of the chat at or below this row id are deleted; 1 (the "no message" row) if none are. */
   public long getDeletedMessageId(String jid) {
      ChatInfo chat = this.chats.get(jid);
      return chat == null ? 1L : chat.deletedMessageId;
   }
}
