/*
 * Button handler for picker dialog 3. It returns the selected contact's jid as a single "contact"
 * string extra with RESULT_OK (-1), removes the dialog and finishes. Unlike the dialog 2 path, it
 * sends one string rather than a list, and selectedContact must be non-null.
 */
package com.mivevia;

import app.support.common.util.ActivityHelper;

import android.content.DialogInterface;
import android.content.Intent;

public final class ContactPickerSelectClickListener implements DialogInterface.OnClickListener {
   private final ContactPicker picker;

   public ContactPickerSelectClickListener(ContactPicker picker) {
      this.picker = picker;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ContactPicker contactPicker = this.picker;
      Intent result = new Intent();
      result.putExtra("contact", contactPicker.selectedContact.jid);
      contactPicker.setResult(-1, result);
      ActivityHelper.removeDialog(contactPicker, 3);
      contactPicker.finish();
   }
}
