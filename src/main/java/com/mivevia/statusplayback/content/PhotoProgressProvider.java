/*
 * Turns a PhotoStatusContent's timer into a percentage for the progress bar.
 */
package com.mivevia.statusplayback.content;

import com.mivevia.statusplayback.StatusPlaybackProgressView;

/**
 * A photo's progress: the share of its showing time that has passed, 0 to 100.
 */
final class PhotoProgressProvider implements StatusPlaybackProgressView.ProgressProvider {
   private final PhotoStatusContent content;

   PhotoProgressProvider(PhotoStatusContent content) {
      this.content = content;
   }

   @Override
   public final float getProgress() {
      // 2500 of 5000 ms gives 50; 6000 ms would give 120 and is capped at 100, which progressTick
      // treats as finished.
      return Math.min(100.0F, this.content.timer.getElapsedMs() * 100.0F / this.content.timer.durationMs);
   }
}
