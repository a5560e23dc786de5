/*
 * A Runnable that posts its message to the store notifier's add handler, with what=4 and arg1=-1.
 * It only sends; the handler decides what those codes mean.
 */
package com.mivevia.data;

import android.os.Message;

import com.mivevia.protocol.Message2;

/**
 * After a chat's first message: the message that waited for it starts the chat in its listeners.
 */
final class DeferredAddTask implements Runnable {
   private final MessageStore store;
   private final Message2 message;

   DeferredAddTask(MessageStore store, Message2 message) {
      this.store = store;
      this.message = message;
   }

   @Override
   public void run() {
      Message.obtain(this.store.messageNotifier.addHandler, 4, -1, 0, this.message).sendToTarget();
   }
}
