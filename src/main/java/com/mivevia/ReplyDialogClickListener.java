/*
 * Dialog button handler that calls the reply activity's onDialogConfirmed, whichever button was
 * pressed.
 */
package com.mivevia;

import android.content.DialogInterface;

public final class ReplyDialogClickListener implements DialogInterface.OnClickListener {
   private final MessageReplyActivity activity;

   public ReplyDialogClickListener(MessageReplyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.onDialogConfirmed();
   }
}
