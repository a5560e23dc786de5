/*
 * Dialog button handler that removes dialog 17 from the reply activity and leaves the activity
 * running.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.DialogInterface;

public final class ErrorDialogListener implements DialogInterface.OnClickListener {
   private final MessageReplyActivity activity;

   public ErrorDialogListener(MessageReplyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      PluralIds.removeDialog(this.activity, 17);
   }
}
