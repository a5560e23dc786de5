/*
 * Calls the reset-PIN activity's onConfirm when a dialog button is pressed; neither the dialog nor
 * the button index is passed.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

public final class ResetPinConfirmClickListener
  implements DialogInterface.OnClickListener
{
  private final IndiaUPIResetPinActivity activity;
  
  public ResetPinConfirmClickListener(IndiaUPIResetPinActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.onConfirm();
  }
}
