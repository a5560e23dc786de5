/*
 * Reads the record when it runs, so the notifier gets whichever message is newest at that moment.
 */
package com.mivevia.data;

/**
 * On the main thread: the chat's newest message was replaced, so its listeners hear of it again.
 */
final class ChatUpdatedTask implements Runnable {
   private final MessageStore store;
   private final String jid;

   ChatUpdatedTask(MessageStore store, String jid) {
      this.store = store;
      this.jid = jid;
   }

   @Override
   public void run() {
      // A chat missing from the cache, or one with no newest message, sends nothing.
      ChatInfo chat = this.store.chatCache.chats.get(this.jid);
      if (chat != null && chat.lastMessage != null) {
         this.store.messageNotifier.notifyChanged(chat.lastMessage);
      }
   }
}
