/*
 * Carries a message and a count, and when run hands the message to the store's message notifier as
 * added.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

/**
 * On the main thread: a status that replaced its placeholder is added to the listeners.
 */
final class StatusReplacedTask implements Runnable {
   private final MessageStore store;
   private final Message2 message;
   private final int unseenMissedCalls;

   StatusReplacedTask(MessageStore store, Message2 message, int unseenMissedCalls) {
      this.store = store;
      this.message = message;
      this.unseenMissedCalls = unseenMissedCalls;
   }

   @Override
   public void run() {
      // run makes no thread check; the notifier reaches the main thread only when this task is
      // posted there.
      this.store.messageNotifier.notifyAdded(this.message);
   }
}
