/*
 * Refreshes the message details screen when a status update concerns the message it shows.
 */
package com.mivevia;

import com.mivevia.protocol.Message2;

public final class MessageDetailsRefreshTask implements Runnable {
   private final MessageDetailsActivity.StatusListener detailsActivity;
   private final Message2 message;

   public MessageDetailsRefreshTask(MessageDetailsActivity.StatusListener activity, Message2 msg) {
      this.detailsActivity = activity;
      this.message = msg;
   }

   @Override
   public final void run() {
      MessageDetailsActivity.StatusListener details = this.detailsActivity;
      Message2 msg = this.message;
      // Updates only for a non-null message that was sent by this device and whose key id matches
      // the shown message. The message info is reloaded before the adapter refreshes, so the
      // adapter sees the new data.
      if(msg != null && msg.key.id.equals(details.activity.message.key.id) && msg.key.fromMe) {
         MessageDetailsActivity.refreshMessageInfo(details.activity);
         details.activity.adapter.refresh();
      }

   }
}
