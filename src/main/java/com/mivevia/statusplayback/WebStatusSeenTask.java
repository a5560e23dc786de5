/*
 * Marks one status as seen by calling chatMessages.setWebStatusSeen with the next status, the last
 * status and the force flag, then logs the result with the status key, remote resource and media
 * type. A seen receipt goes to the recipients of the fragment's viewReceipts through messageSender
 * only when that call returns true. When it returns false, only the log line is written.
 */
package com.mivevia.statusplayback;

import com.mivevia.data.StatusList;
import com.mivevia.protocol.Message2;
import com.lanvedor.util.Log;

public final class WebStatusSeenTask implements Runnable {
   private final StatusPlaybackFragment.PlaybackListener owner;
   private final Message2 status;
   private final Message2 nextStatus;
   private final Message2 lastStatus;
   private final boolean forceSeen;

   public WebStatusSeenTask(StatusPlaybackFragment.PlaybackListener owner, Message2 status, Message2 nextStatus, Message2 lastStatus, boolean forceSeen) {
      this.owner = owner;
      this.status = status;
      this.nextStatus = nextStatus;
      this.lastStatus = lastStatus;
      this.forceSeen = forceSeen;
   }

   @Override
   public final void run() {
      StatusPlaybackFragment.PlaybackListener owner = this.owner;
      Message2 status = this.status;
      Message2 nextStatus = this.nextStatus;
      Message2 lastStatus = this.lastStatus;
      boolean forceSeen = this.forceSeen;
      // The returned flag decides both what the log line reports and whether the receipt below is
      // sent.
      boolean seenSet = owner.fragment.chatMessages.setWebStatusSeen(status, nextStatus, lastStatus, forceSeen);
      Log.i("statusplaybackfragment/did set web status seen? " + seenSet + ", " + status.key + " " + status.remoteResource + " " + (int) status.mediaWaType);
      if (seenSet) {
         // Recipients are converted with StatusList.toJidList before sending, because
         // sendWebStatusSeen takes that list form.
         owner.fragment.messageSender.sendWebStatusSeen(status, StatusList.toJidList(owner.fragment.viewReceipts.getRecipients()));
      }

   }
}
