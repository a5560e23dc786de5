/*
 * Removes picker dialog 3 when it is cancelled; the picker keeps running and no result is set.
 */
package com.mivevia;

import app.support.common.util.ActivityHelper;

import android.content.DialogInterface;

public final class ContactPickerSkipCancelListener implements DialogInterface.OnCancelListener {
   private final ContactPicker picker;

   public ContactPickerSkipCancelListener(ContactPicker picker) {
      this.picker = picker;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      ActivityHelper.removeDialog(this.picker, 3);
   }
}
