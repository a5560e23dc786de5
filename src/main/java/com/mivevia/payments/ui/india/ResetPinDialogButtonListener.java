/*
 * Calls the reset-PIN activity's onDialogButtonClick with the dialog when a button is pressed; the
 * button index is dropped.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

public final class ResetPinDialogButtonListener
  implements DialogInterface.OnClickListener
{
  private final IndiaUPIResetPinActivity activity;
  
  public ResetPinDialogButtonListener(IndiaUPIResetPinActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.onDialogButtonClick(dialog);
  }
}
