/*
 * Video content that loops its clip until a loop count is reached. It shares its counters with
 * VideoFrameListener, which advances the loops, and VideoProgressProvider, which turns them into a
 * percentage. threshold stays 3 until a usable duration is known. Host registration and pause
 * changes do nothing here.
 */
package com.mivevia.statusplayback.content;

import com.mivevia.StatusController;
import com.mivevia.statusplayback.StatusPlaybackProgressView;

final class VideoStatusContent extends PlayerStatusContent {
   int playedCount;
   int frameCount;
   int threshold;
   int duration;
   float progress;

   VideoStatusContent(StatusContentHost host, StatusController controller) {
      super(host, controller);
      this.threshold = 3;
   }

   // Number of loops to play: one for a timed player, otherwise enough for about 6000 units, at least three.
   final int computeThreshold(int duration) {
      int threshold = 3;
      if (this.player instanceof PlayerStatusContent.TimedPlayer) {
         threshold = 1;
      } else if (duration != 0) {
         // Example: a duration of 1500 gives 6000/1500 = 4 loops, while 3000 gives 2, which is
         // raised to 3.
         threshold = Math.max(3, 6000 / duration);
      }

      return threshold;
   }

   @Override
   final void onBind() {
      this.playedCount = 0;
      this.frameCount = 0;
      this.progress = 0.0F;
      super.onBind();
      // The listener is set after super.onBind runs and removed in onUnbind before super.onUnbind.
      this.player.completionListener = new VideoFrameListener(this);
   }

   @Override
   final StatusPlaybackProgressView.ProgressProvider createProgressProvider() {
      return new VideoProgressProvider(this);
   }

   @Override
   final void onCompleted() {
      if (this.player != null) {
         this.player.pause();
      }

   }

   @Override
   public final void onPausedChanged(boolean paused) {
   }

   @Override
   final void onUnbind() {
      if (this.player != null) {
         this.player.completionListener = null;
      }

      super.onUnbind();
   }

   @Override
   final void registerHost() {
   }

   @Override
   final void unregisterHost() {
   }
}
