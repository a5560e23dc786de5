/*
 * Removes dialog 0 from the contact picker when any button of that dialog is clicked. The picker
 * itself stays open.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.DialogInterface;

public final class ContactPickerCancelDialogListener
  implements DialogInterface.OnClickListener
{
  private final ContactPicker picker;
  
  public ContactPickerCancelDialogListener(ContactPicker paramContactPicker)
  {
    this.picker = paramContactPicker;
  }
  
  @Override
  public final void onClick(DialogInterface arg1, int paramInt)
  {
    PluralIds.removeDialogSafely(this.picker, 0);
  }
}
