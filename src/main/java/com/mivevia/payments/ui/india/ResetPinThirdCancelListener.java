/*
 * On cancel, calls PluralIds.removeDialog on the reset-PIN activity with id 2; the dismiss and
 * second cancel listeners use 0 and 1.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

import app.common.ui.util.PluralIds;

public final class ResetPinThirdCancelListener
  implements DialogInterface.OnCancelListener
{
  private final IndiaUPIResetPinActivity activity;
  
  public ResetPinThirdCancelListener(IndiaUPIResetPinActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    PluralIds.removeDialog(activity, 2);
  }
}
