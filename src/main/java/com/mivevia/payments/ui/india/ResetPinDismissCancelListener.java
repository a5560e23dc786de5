/*
 * On cancel of a reset-PIN dialog, calls PluralIds.removeDialog on the activity with id 0; the
 * second and third cancel listeners pass 1 and 2.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

import app.common.ui.util.PluralIds;

public final class ResetPinDismissCancelListener
  implements DialogInterface.OnCancelListener
{
  private final IndiaUPIResetPinActivity activity;
  
  public ResetPinDismissCancelListener(IndiaUPIResetPinActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    PluralIds.removeDialog(activity, 0);
  }
}
