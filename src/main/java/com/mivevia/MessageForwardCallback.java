/*
 * Dispatcher callback that passes each message straight to the handler's callback, without
 * processing it first.
 */
package com.mivevia;

import android.os.Message;

import com.mivevia.messaging.xmpp.MessageDispatcher;

final class MessageForwardCallback implements MessageDispatcher.MessageCallback {
   private final MessageHandler owner;

   MessageForwardCallback(MessageHandler owner) {
      this.owner = owner;
   }

   @Override
   public final void onMessage(String tag, Message msg) {
      owner.callback.deliver(msg);
   }
}
