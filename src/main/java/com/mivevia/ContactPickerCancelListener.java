/*
 * When picker dialog 1 is cancelled, this removes it from the picker and then calls the picker's
 * dialogCallback.onDialogClosed, if a callback is set.
 */
package com.mivevia;

import app.support.common.util.ActivityHelper;

import android.content.DialogInterface;

public final class ContactPickerCancelListener implements DialogInterface.OnCancelListener {
   private final ContactPicker picker;

   public ContactPickerCancelListener(ContactPicker picker) {
      this.picker = picker;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      ContactPicker contactPicker = this.picker;
      ActivityHelper.removeDialog(contactPicker, 1);
      if(contactPicker.dialogCallback != null) {
         contactPicker.dialogCallback.onDialogClosed();
      }

   }
}
