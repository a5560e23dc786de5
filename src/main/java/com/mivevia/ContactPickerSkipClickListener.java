/*
 * Button handler for picker dialog 3 that only removes the dialog, leaving the picker running with
 * no result set.
 */
package com.mivevia;

import app.support.common.util.ActivityHelper;

import android.content.DialogInterface;

public final class ContactPickerSkipClickListener implements DialogInterface.OnClickListener {
   private final ContactPicker picker;

   public ContactPickerSkipClickListener(ContactPicker picker) {
      this.picker = picker;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ActivityHelper.removeDialog(this.picker, 3);
   }
}
