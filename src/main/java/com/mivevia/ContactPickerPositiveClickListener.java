/*
 * Button handler for picker dialog 1. It removes the dialog, then calls
 * dialogCallback.onDialogClosed when a callback is set. It behaves the same as
 * ContactPickerCancelListener, so clicking and cancelling close the dialog alike.
 */
package com.mivevia;

import app.support.common.util.ActivityHelper;

import android.content.DialogInterface;

public final class ContactPickerPositiveClickListener implements DialogInterface.OnClickListener {
   private final ContactPicker picker;

   public ContactPickerPositiveClickListener(ContactPicker picker) {
      this.picker = picker;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ContactPicker contactPicker = this.picker;
      ActivityHelper.removeDialog(contactPicker, 1);
      if(contactPicker.dialogCallback != null) {
         contactPicker.dialogCallback.onDialogClosed();
      }

   }
}
