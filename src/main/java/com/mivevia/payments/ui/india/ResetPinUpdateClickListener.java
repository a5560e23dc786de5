/*
 * Calls the reset-PIN activity's onUpdate when a dialog button is pressed, ignoring which dialog
 * and which button.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

public final class ResetPinUpdateClickListener
  implements DialogInterface.OnClickListener
{
  private final IndiaUPIResetPinActivity activity;
  
  public ResetPinUpdateClickListener(IndiaUPIResetPinActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.onUpdate();
  }
}
