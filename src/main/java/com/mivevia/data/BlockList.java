/*
 * Keeps the blocked jids in a concurrent set and mirrors each change to the server through the
 * current protocol session; the local set changes first, so it is updated even when no session
 * exists or the send fails.
 */
package com.mivevia.data;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The jids the user blocked; their messages start no chat.
 */
public final class BlockList {
   private static final BlockList instance = new BlockList();

   public final Set<String> blocked = ConcurrentHashMap.newKeySet();

   public static BlockList getInstance() {
      return instance;
   }

   public boolean isBlocked(String jid) {
      // Null jids are never blocked.
      return jid != null && this.blocked.contains(jid);
   }

   /** The server's privacy settings (category to value), as the session last read them. */
   public final java.util.Map<String, String> privacySettings = new ConcurrentHashMap<>();

   /** Puts the jid on the list and tells the server, as update does. */
   public void block(String jid) {
      this.blocked.add(jid);
      sendToServer(jid, true);
   }

   /** Takes the jid off the list and tells the server; its messages start chats again. */
   public void unblock(android.app.Activity activity, boolean notify, String jid) {
      this.blocked.remove(jid);
      sendToServer(jid, false);
   }

   private static void sendToServer(String jid, boolean block) {
      // No session means the change stays local; a failed send is logged and not retried.
      com.mivevia.protocol.XmppProtocolSession session = com.mivevia.messaging.MessageSender.getInstance().session;
      if (session != null) {
         try {
            session.sendSetBlocked(jid, block, null, null);
         } catch (java.io.IOException e) {
            com.lanvedor.util.Log.w("blocklist/send " + jid + " " + e);
         }
      }
   }

   /**
    * A linked browser's change ("block" or "unblock" the jids): kept here and sent to the server; the
    * browser's request gets 200 once every jid is sent, the server's error code otherwise.
    */
   public void update(Object listener, String action, java.util.List<String> jids, com.mivevia.protocol.WebRequest request) {
      // Any action other than "block" unblocks.
      boolean block = "block".equals(action);
      com.mivevia.protocol.XmppProtocolSession session = com.mivevia.messaging.MessageSender.getInstance().session;
      // Each jid changes locally before its send; on the first IOException the request gets 500
      // and the remaining jids are left untouched.
      for (String jid : jids) {
         if (block) {
            this.blocked.add(jid);
         } else {
            this.blocked.remove(jid);
         }
         if (session != null) {
            try {
               // The callback reports the server's code for this jid against the same request id.
               session.sendSetBlocked(jid, block, null, code -> com.mivevia.messaging.MessageSender.getInstance().sendStatus(request.id, code));
            } catch (java.io.IOException e) {
               com.mivevia.messaging.MessageSender.getInstance().sendStatus(request.id, 500);
               return;
            }
         }
      }
      // Reached after the loop even without a session, so the request then gets 200 with nothing
      // sent.
      com.mivevia.messaging.MessageSender.getInstance().sendStatus(request.id, 200);
   }
}
