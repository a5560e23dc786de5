package com.mivevia.data;

import java.util.Map;

/**
 * The status list in memory: each contact's status entry by jid; null until it is loaded.
 */
public final class ChatStore2 {
   private static final ChatStore2 instance = new ChatStore2();

   public volatile Map<String, GroupInfo> groupInfos;

   public static ChatStore2 getInstance() {
      return instance;
   }
}
