/*
 * Removes dialog 0 from the contact picker when that dialog is cancelled, so a cancel ends the
 * same way as a button click in ContactPickerCancelDialogListener.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.content.DialogInterface;

public final class ContactPickerDialogCancelListener
  implements DialogInterface.OnCancelListener
{
  private final ContactPicker picker;
  
  public ContactPickerDialogCancelListener(ContactPicker paramContactPicker)
  {
    this.picker = paramContactPicker;
  }
  
  @Override
  public final void onCancel(DialogInterface arg1)
  {
    PluralIds.removeDialogSafely(this.picker, 0);
  }
}
