/*
 * Confirms the picker's choice from a dialog. It returns the selected contact's jid under
 * "contact" with result -1 (RESULT_OK), then removes dialog 0 and closes the picker.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.DialogInterface;
import android.content.Intent;

public final class ContactPickerResultDialogListener
  implements DialogInterface.OnClickListener
{
  private final ContactPicker picker;
  
  public ContactPickerResultDialogListener(ContactPicker paramContactPicker)
  {
    this.picker = paramContactPicker;
  }
  
  @Override
  public final void onClick(DialogInterface arg1, int paramInt)
  {
    ContactPicker localContactPicker = this.picker;
    Intent localIntent = new Intent();
    // selectedContact must be set before this button is clicked; if it is null, this line throws.
    localIntent.putExtra("contact", localContactPicker.selectedContact.jid);
    localContactPicker.setResult(-1, localIntent);
    PluralIds.removeDialogSafely(localContactPicker, 0);
    localContactPicker.finish();
  }
}
