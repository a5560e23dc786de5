/*
 * Click listener that forwards every click to the reply activity's onStickerButtonClicked,
 * ignoring the clicked view.
 */
package com.mivevia;

import android.view.View;

public final class StickerButtonListener implements View.OnClickListener {
   private final MessageReplyActivity activity;

   public StickerButtonListener(MessageReplyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      this.activity.onStickerButtonClicked();
   }
}
