/*
 * Calls the reset-PIN activity's onDialogClick with the dialog when a button is pressed; the
 * button index is dropped.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

public final class ResetPinDialogClickListener
  implements DialogInterface.OnClickListener
{
  private final IndiaUPIResetPinActivity activity;
  
  public ResetPinDialogClickListener(IndiaUPIResetPinActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.onDialogClick(dialog);
  }
}
