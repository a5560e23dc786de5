package com.mivevia.data;

/**
 * A chat or contact, known by its jid.
 */
public class ChatInfo {
   public final String jid;
   // the contact's status text
   public String status;
   // messages it sent in the group shown (ChatStats)
   public String messageCount;

   public ChatInfo(String jid) {
      this.jid = jid;
   }
}
