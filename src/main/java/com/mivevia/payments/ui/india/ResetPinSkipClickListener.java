/*
 * Calls the reset-PIN activity's onSkip when a dialog button is pressed, ignoring which dialog and
 * which button.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

public final class ResetPinSkipClickListener
  implements DialogInterface.OnClickListener
{
  private final IndiaUPIResetPinActivity activity;
  
  public ResetPinSkipClickListener(IndiaUPIResetPinActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.onSkip();
  }
}
