/*
 * Dialog cancel handler that finishes the reply activity whenever the dialog is cancelled.
 */
package com.mivevia;

import android.content.DialogInterface;

public final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
   private final MessageReplyActivity activity;

   public FinishOnCancelListener(MessageReplyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.activity.finish();
   }
}
