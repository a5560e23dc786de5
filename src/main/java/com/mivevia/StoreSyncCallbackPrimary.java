package com.mivevia;

import com.mivevia.data.MessageNotifier;
import com.mivevia.protocol.Message2;
import com.lanvedor.util.Callback;

/**
 * The value must be a Message2 or the cast throws. It is forwarded with status 8.
 */
final class StoreSyncCallbackPrimary implements Callback {
   private final MessageNotifier store;

   StoreSyncCallbackPrimary(MessageNotifier store) {
      this.store = store;
   }

   @Override
   public final void accept(Object value) {
      this.store.notifyStatusChanged((Message2)value, 8);
   }
}
