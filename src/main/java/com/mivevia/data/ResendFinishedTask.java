/*
 * Holds a store and a message until run, then passes the message to the store's updateMessage with
 * -1 as the second argument; it does nothing else.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

/**
 * On the data thread: a message sent again is written with what sending changed.
 */
final class ResendFinishedTask implements Runnable {
   private final MessageStore store;
   private final Message2 message;

   ResendFinishedTask(MessageStore store, Message2 message) {
      this.store = store;
      this.message = message;
   }

   @Override
   public void run() {
      this.store.updateMessage(this.message, -1);
   }
}
