package com.mivevia.data;

import android.os.Message;

import com.mivevia.protocol.Message2;

/**
 * On the data thread: writes the message and tells its listeners the operation.
 */
final class UpdateMessageTask implements Runnable {
   private final MessageStore store;
   private final Message2 message;
   private final int operation;

   UpdateMessageTask(MessageStore store, Message2 message, int operation) {
      this.store = store;
      this.message = message;
      this.operation = operation;
   }

   @Override
   public void run() {
      if (this.store.updateMessage(this.message, this.operation)) {
         Message.obtain(this.store.messageNotifier.handler, 2, this.operation, 0, this.message).sendToTarget();
      }
   }
}
