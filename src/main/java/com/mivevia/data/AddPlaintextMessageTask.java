/*
 * A Runnable that, when run, hands its one message to the store's insert handler with -1 as the
 * second argument; it holds only the store and the message.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

/**
 * On the main thread: a chat's first notice is about to be stored.
 */
final class AddPlaintextMessageTask implements Runnable {
   private final MessageStore store;
   private final Message2 message;

   AddPlaintextMessageTask(MessageStore store, Message2 message) {
      this.store = store;
      this.message = message;
   }

   @Override
   public void run() {
      this.store.insertHandler.onMessageAdded(this.message, -1);
   }
}
