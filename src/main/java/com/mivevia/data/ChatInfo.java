package com.mivevia.data;

import com.mivevia.protocol.Message2;

/**
 * A chat or contact, known by its jid.
 */
public class ChatInfo {
   public final String jid;
   // the contact's status text
   public String status;
   // messages it sent in the group shown (ChatStats)
   public String messageCount;
   // the newest message of the chat, when the store holds it
   public Message2 lastMessage;
   // the newest deletion of the chat: messages up to this row are gone, starred ones up to the
   // second, and with categories only messages of the types it lists ("1","3")
   public long deletedMessageId = 1L;
   public long deletedStarredMessageId = 1L;
   public String deletedMessageCategories;
   // the name the user gave the chat, if any
   public String displayName;

   // kept out of the chat list, in the archived chats
   public boolean archived;
   // the chat list's order: the time of the newest message
   public long sortTimestamp;

   public ChatInfo(String jid) {
      this.jid = jid;
   }

   public boolean hasDisplayName() {
      return this.displayName != null;
   }

   public String getDisplayName() {
      return this.displayName;
   }
}
