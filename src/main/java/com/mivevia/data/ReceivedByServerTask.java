package com.mivevia.data;

import com.mivevia.protocol.Message2;

/**
 * On the data thread: the server has the message; afterUpdate runs once its status was raised.
 */
final class ReceivedByServerTask implements Runnable {
   private final MessageStore store;
   private final Message2.MessageKey key;
   private final int recipientCount;
   private final long timestamp;
   private final Runnable afterUpdate;

   ReceivedByServerTask(MessageStore store, Message2.MessageKey key, int recipientCount, long timestamp, Runnable afterUpdate) {
      this.store = store;
      this.key = key;
      this.recipientCount = recipientCount;
      this.timestamp = timestamp;
      this.afterUpdate = afterUpdate;
   }

   @Override
   public void run() {
      if (this.store.markReceivedByServer(this.key, this.recipientCount, this.timestamp) && this.afterUpdate != null) {
         this.afterUpdate.run();
      }
   }
}
