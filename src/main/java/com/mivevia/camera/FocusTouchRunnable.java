/*
 * Defers a focus request: when run, it asks the CameraView to focus at the touch event's
 * coordinates, read at that moment rather than at construction.
 */
package com.mivevia.camera;

import android.view.MotionEvent;

public final class FocusTouchRunnable implements Runnable {
   private final CameraView view;
   private final MotionEvent event;

   public FocusTouchRunnable(CameraView view, MotionEvent event) {
      this.view = view;
      this.event = event;
   }

   @Override
   public final void run() {
      CameraView cameraView = this.view;
      MotionEvent touch = this.event;
      cameraView.focusAt(touch.getX(), touch.getY());
   }
}
