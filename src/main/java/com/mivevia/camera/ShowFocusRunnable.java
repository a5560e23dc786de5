/*
 * Records the focus outcome on the focus ring, redraws it and schedules the ring's hide task;
 * FocusIndicatorRunnable cancels that same task when a new point is shown.
 */
package com.mivevia.camera;

public final class ShowFocusRunnable implements Runnable {
   private final ViewHost owner;
   private final boolean enabled;

   public ShowFocusRunnable(ViewHost owner, boolean enabled) {
      this.owner = owner;
      this.enabled = enabled;
   }

   @Override
   public final void run() {
      ViewHost host = this.owner;
      boolean focused = this.enabled;
      FocusRingView focusRing = host.outer.focusRing;
      focusRing.flag = focused;
      focusRing.invalidate();
      // Hide the ring again after a second
      focusRing.postDelayed(focusRing.hideRunnable, 1000L);
   }
}
