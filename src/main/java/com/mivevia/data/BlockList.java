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
      return jid != null && this.blocked.contains(jid);
   }

   /** Takes the jid off the list; its messages start chats again. */
   public void unblock(android.app.Activity activity, boolean notify, String jid) {
      this.blocked.remove(jid);
   }
}
