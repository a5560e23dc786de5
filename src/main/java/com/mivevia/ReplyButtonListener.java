/*
 * Click listener that forwards every click to the reply activity's onReplyClicked, ignoring the
 * clicked view.
 */
package com.mivevia;

import android.view.View;

public final class ReplyButtonListener implements View.OnClickListener {
   private final MessageReplyActivity activity;

   public ReplyButtonListener(MessageReplyActivity messageZedActivity) {
      this.activity = messageZedActivity;
   }

   @Override
   public final void onClick(View v) {
      this.activity.onReplyClicked();
   }
}
