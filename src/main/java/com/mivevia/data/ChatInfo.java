package com.mivevia.data;

/**
 * A chat or contact, known by its jid.
 */
public class ChatInfo {
   public final String jid;

   public ChatInfo(String jid) {
      this.jid = jid;
   }
}
