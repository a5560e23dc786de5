/*
 * Touch listener that lets the emoji popup react to touches on the entry container only while the
 * bottom panel is closed.
 */
package com.mivevia;

import android.view.MotionEvent;
import android.view.View;

public final class ReplyTouchListener implements View.OnTouchListener {
   private final MessageReplyActivity activity;

   public ReplyTouchListener(MessageReplyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      MessageReplyActivity activity = this.activity;
      if(!activity.bottomPanel.isOpen()) {
         activity.emojiPopup.handleTouch(activity.entryContainer, event, false);
      }

      // Returning false leaves the event unconsumed, so the view still does its normal touch
      // handling.
      return false;
   }
}
