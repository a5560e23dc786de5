/*
 * Dispatcher callback that has the handler process each message with its tag, and then delivers it
 * to the handler's callback.
 */
package com.mivevia;

import android.os.Message;

import com.mivevia.messaging.xmpp.MessageDispatcher;

final class MessageHandleCallback implements MessageDispatcher.MessageCallback {
   private final MessageHandler owner;

   MessageHandleCallback(MessageHandler handler) {
      this.owner = handler;
   }

   @Override
   public final void onMessage(String tag, Message msg) {
      MessageHandler owner = this.owner;
      // Processing runs before delivery, so the receiver gets the message after the handler has
      // acted on it.
      owner.processMessage(msg, tag);
      owner.callback.deliver(msg);
   }
}
