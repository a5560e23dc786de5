/*
 * Completion listener for a looping video status. Each completion updates the loop counters and
 * reads the duration once to set how many loops to play. It then either finishes the content or
 * rewinds and restarts playback.
 */
package com.mivevia.statusplayback.content;

import com.mivevia.videoplayback.VideoPlayer;

final class VideoFrameListener implements VideoPlayer.CompletionListener {
   private final VideoStatusContent owner;

   VideoFrameListener(VideoStatusContent owner) {
      this.owner = owner;
   }

   @Override
   public final void onCompletion(VideoPlayer player) {
      VideoStatusContent content = this.owner;
      // Only completions past position 0 count as played loops, while frameCount counts every
      // completion. Example: a duration of 1500 gives threshold 4, so playback ends after 4 played
      // loops or 16 completions.
      if (player.getPosition() != 0) {
         ++content.playedCount;
      }

      ++content.frameCount;
      if (content.duration == 0) {
         content.duration = content.player.getDuration();
         if (content.duration > 1) {
            content.threshold = content.computeThreshold(content.duration);
         } else {
            content.duration = 0;
         }
      }

      if (content.playedCount >= content.threshold || content.frameCount >= content.threshold << 2) {
         content.finish();
      } else {
         content.progress = 0.0F;
         player.seekTo(0);
         player.start();
      }

   }
}
