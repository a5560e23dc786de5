/*
 * Its only action is looking up the message's chat in ChatDataStore; unseenMissedCalls is not
 * read. MainThreadAddTask calls it while the storing thread waits.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

/**
 * Runs on the main thread as a message is about to be stored: the chat it belongs to is known
 * from then on, before the store's own events (MessageNotifier) follow.
 */
public final class InsertHandler {
   public static final InsertHandler INSTANCE = new InsertHandler();

   public void onMessageAdded(Message2 m, int unseenMissedCalls) {
      ChatDataStore.getInstance().getChatInfo(m.key.remoteJid);
   }
}
