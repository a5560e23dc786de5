/*
 * Gives the progress bar a percentage spread across all loops of a video status. It also hides the
 * thumbnail once the player is ready and draws into another view.
 */
package com.mivevia.statusplayback.content;

import com.mivevia.statusplayback.StatusPlaybackProgressView;

final class VideoProgressProvider implements StatusPlaybackProgressView.ProgressProvider {
   private final VideoStatusContent owner;

   VideoProgressProvider(VideoStatusContent owner) {
      this.owner = owner;
   }

   @Override
   public final float getProgress() {
      float progress = 0.0F;
      VideoStatusContent content = this.owner;
      if (content.player != null) {
         if (content.playedCount >= content.threshold) {
            progress = 100.0F;
         } else {
            // The current loop's progress is refreshed only while playing or while the host is
            // paused; otherwise the last stored value is reused.
            if (content.player.isPlaying() || content.host.paused) {
               long position = content.player.getPosition();
               // The thumbnail is hidden once the player is ready and draws into
               // its own view.
               if (content.thumbnailView.getVisibility() != android.view.View.GONE && content.player.isReady() && content.player.getView() != content.thumbnailView) {
                  content.thumbnailView.setVisibility(android.view.View.GONE);
               }

               if (content.duration == 0) {
                  content.duration = content.player.getDuration();
                  // A duration of 1 or less counts as unknown and is read again on the next call.
                  if (content.duration > 1) {
                     content.threshold = content.computeThreshold(content.duration);
                  } else {
                     content.duration = 0;
                  }
               }

               if (content.duration != 0) {
                  progress = (float) position * 100.0F / (float) content.duration;
               }

               content.progress = Math.min(100.0F, progress);
            }

            // Example: with threshold 4, one loop played and position 750 of 1500, the loop is at
            // 50, so (100 + 50) / 4 = 37.5.
            progress = (float) content.playedCount * 100.0F + content.progress;
            progress /= (float) content.threshold;
         }
      }

      return progress;
   }
}
