/*
 * Dialog button listener that calls onConfirmDialog on the held LiveLocationPrivacyActivity for
 * any button, ignoring which one was pressed.
 */
package com.mivevia;

import android.content.DialogInterface;

public final class LiveLocationDialogListener implements DialogInterface.OnClickListener {
   private final LiveLocationPrivacyActivity activity;

   public LiveLocationDialogListener(LiveLocationPrivacyActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.onConfirmDialog();
   }
}
