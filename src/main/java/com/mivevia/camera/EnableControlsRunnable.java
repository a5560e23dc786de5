package com.mivevia.camera;

import android.hardware.Camera;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Re-enables the capture controls once the camera is ready, then fades out the overlay.
 */
public final class EnableControlsRunnable implements Runnable {
   private final ViewHost owner;

   public EnableControlsRunnable(ViewHost owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      ViewHost host = this.owner;
      host.outer.shutterButton.setEnabled(true);
      host.outer.switchCameraButton.setEnabled(true);
      // Only offer switching when there is more than one camera
      host.outer.switchCameraButton.setVisibility(Camera.getNumberOfCameras() <= 1 ? android.view.View.GONE : android.view.View.VISIBLE);
      host.outer.flashButton.setEnabled(true);
      host.outer.refreshControls();
      host.outer.controls.setVisibility(android.view.View.VISIBLE);
      // Set only after the controls are visible.
      host.outer.controlsReady = true;
      // The overlay becomes GONE at once; the 400 ms fade then plays as its exit.
      host.outer.overlay.setVisibility(android.view.View.GONE);
      Animation fadeOut = new AlphaAnimation(1.0F, 0.0F);
      fadeOut.setDuration(400L);
      host.outer.overlay.startAnimation(fadeOut);
   }
}
