/*
 * Positive button of picker dialog 2. It returns the selected contact's jid to the caller as a
 * one-element "jids" string list with RESULT_OK (-1), removes the dialog and finishes the picker.
 */
package com.mivevia;

import app.support.common.util.ActivityHelper;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

public final class ContactPickerConfirmClickListener implements DialogInterface.OnClickListener {
   private final ContactPicker picker;

   public ContactPickerConfirmClickListener(ContactPicker picker) {
      this.picker = picker;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ContactPicker contactPicker = this.picker;
      Intent result = new Intent();
      ArrayList<String> jids = new ArrayList<>(1);
      // selectedContact must be set before this button can be clicked; otherwise reading its jid
      // throws.
      jids.add(contactPicker.selectedContact.jid);
      result.putStringArrayListExtra("jids", jids);
      contactPicker.setResult(-1, result);
      ActivityHelper.removeDialog(contactPicker, 2);
      contactPicker.finish();
   }
}
