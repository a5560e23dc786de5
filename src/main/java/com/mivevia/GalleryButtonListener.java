/*
 * Click listener that forwards every click to the reply activity's onGalleryClicked, ignoring the
 * clicked view.
 */
package com.mivevia;

import android.view.View;

public final class GalleryButtonListener implements View.OnClickListener {
   private final MessageReplyActivity activity;

   public GalleryButtonListener(MessageReplyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      this.activity.onGalleryClicked();
   }
}
