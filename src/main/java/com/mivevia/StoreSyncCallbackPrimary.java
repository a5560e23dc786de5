package com.mivevia;

import com.mivevia.data.MessageNotifier;
import com.mivevia.protocol.ProtocolMessage;
import com.lanvedor.util.Callback;

/**
 * The value must be a ProtocolMessage or the cast throws. It is forwarded with status 8.
 */
final class StoreSyncCallbackPrimary implements Callback {
   private final MessageNotifier store;

   StoreSyncCallbackPrimary(MessageNotifier store) {
      this.store = store;
   }

   @Override
   public final void accept(Object value) {
      this.store.notifyStatusChanged((ProtocolMessage)value, 8);
   }
}
