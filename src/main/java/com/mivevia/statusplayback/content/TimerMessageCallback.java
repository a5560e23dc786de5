/*
 * Handler callback that treats any message as the end of a timed player's run. It pauses the
 * player's timer, notifies completion and returns true, so the message counts as handled.
 */
package com.mivevia.statusplayback.content;

import android.os.Handler;
import android.os.Message;

public final class TimerMessageCallback implements Handler.Callback {
   private final PlayerStatusContent.TimedPlayer timer;

   public TimerMessageCallback(PlayerStatusContent.TimedPlayer timer) {
      this.timer = timer;
   }

   @Override
   public final boolean handleMessage(Message message) {
      PlayerStatusContent.TimedPlayer player = this.timer;
      player.timer.pause();
      player.notifyCompleted();
      return true;
   }
}
