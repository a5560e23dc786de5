/*
 * Calls onTextClick on the reset-PIN activity with a string fixed at construction, so each dialog
 * built with its own instance reports its own text.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

public final class ResetPinStringClickListener
  implements DialogInterface.OnClickListener
{
  private final IndiaUPIResetPinActivity activity;
  private final String text;
  
  public ResetPinStringClickListener(IndiaUPIResetPinActivity activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.onTextClick(text);
  }
}
