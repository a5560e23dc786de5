/*
 * On cancel, calls PluralIds.removeDialog on the reset-PIN activity with id 1; the dialog argument
 * goes unused.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

import app.common.ui.util.PluralIds;

public final class ResetPinSecondCancelListener
  implements DialogInterface.OnCancelListener
{
  private final IndiaUPIResetPinActivity activity;
  
  public ResetPinSecondCancelListener(IndiaUPIResetPinActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    PluralIds.removeDialog(activity, 1);
  }
}
