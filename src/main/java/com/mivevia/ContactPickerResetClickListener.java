/*
 * Dialog button handler that only calls the picker's resetSelection; it neither removes a dialog
 * nor sets a result itself.
 */
package com.mivevia;

import android.content.DialogInterface;

public final class ContactPickerResetClickListener implements DialogInterface.OnClickListener {
   private final ContactPicker picker;

   public ContactPickerResetClickListener(ContactPicker picker) {
      this.picker = picker;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.picker.resetSelection();
   }
}
