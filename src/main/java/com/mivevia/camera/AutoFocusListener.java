/*
 * Forwards each camera autofocus result to the CameraView's listener as a success flag, ignoring
 * the Camera argument.
 */
package com.mivevia.camera;

import android.hardware.Camera;

public final class AutoFocusListener implements Camera.AutoFocusCallback {
   private final CameraView view;

   public AutoFocusListener(CameraView view) {
      this.view = view;
   }

   @Override
   public final void onAutoFocus(boolean success, Camera camera) {
      CameraView cameraView = this.view;
      cameraView.listener.onFocusResult(success);
   }
}
