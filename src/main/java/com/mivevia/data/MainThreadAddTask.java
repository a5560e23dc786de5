/*
 * Run on the main thread by the storing code. It hands the message to the store's InsertHandler,
 * then releases a latch so the storing thread can continue.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

import java.util.concurrent.CountDownLatch;

/**
 * On the main thread: a message is about to be stored; the storing thread waits on the latch.
 */
final class MainThreadAddTask implements Runnable {
   private final MessageStore store;
   private final Message2 message;
   private final int unseenMissedCalls;
   private final CountDownLatch latch;

   MainThreadAddTask(MessageStore store, Message2 message, int unseenMissedCalls, CountDownLatch latch) {
      this.store = store;
      this.message = message;
      this.unseenMissedCalls = unseenMissedCalls;
      this.latch = latch;
   }

   @Override
   public void run() {
      this.store.insertHandler.onMessageAdded(this.message, this.unseenMissedCalls);
      // countDown comes after onMessageAdded returns, so the waiting thread resumes only once the
      // chat lookup is done.
      this.latch.countDown();
   }
}
