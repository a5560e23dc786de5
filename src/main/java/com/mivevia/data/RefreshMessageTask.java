package com.mivevia.data;

import android.os.Message;

import com.mivevia.protocol.Message2;

/**
 * On the data thread, after the writes before it: the message's views are told to show it again.
 */
final class RefreshMessageTask implements Runnable {
   private final MessageStore store;
   private final Message2 message;

   RefreshMessageTask(MessageStore store, Message2 message) {
      this.store = store;
      this.message = message;
   }

   @Override
   public void run() {
      Message.obtain(this.store.messageNotifier.handler, 2, -1, 0, this.message).sendToTarget();
   }
}
