/*
 * Removes picker dialog 2 when it is cancelled, without setting a result or finishing, so the
 * picker stays open.
 */
package com.mivevia;

import app.support.common.util.ActivityHelper;

import android.content.DialogInterface;

public final class ContactPickerDismissCancelListener implements DialogInterface.OnCancelListener {
   private final ContactPicker picker;

   public ContactPickerDismissCancelListener(ContactPicker picker) {
      this.picker = picker;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      ActivityHelper.removeDialog(this.picker, 2);
   }
}
