/*
 * Button handler for picker dialog 2 that only removes the dialog; no result is set and the picker
 * keeps running, just as on cancel.
 */
package com.mivevia;

import app.support.common.util.ActivityHelper;

import android.content.DialogInterface;

public final class ContactPickerDismissClickListener implements DialogInterface.OnClickListener {
   private final ContactPicker picker;

   public ContactPickerDismissClickListener(ContactPicker picker) {
      this.picker = picker;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ActivityHelper.removeDialog(this.picker, 2);
   }
}
