/*
 * Click listener that forwards every click to the reply activity's onCameraClicked, ignoring the
 * clicked view.
 */
package com.mivevia;

import android.view.View;

public final class CameraButtonListener implements View.OnClickListener {
   private final MessageReplyActivity activity;

   public CameraButtonListener(MessageReplyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      this.activity.onCameraClicked();
   }
}
