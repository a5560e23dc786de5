/*
 * On cancel, calls PluralIds.removeDialog on the send-payment activity with id 1; the initial,
 * second and third cancel listeners use 0, 2 and 3.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

import app.common.ui.util.PluralIds;

public final class SendPaymentFirstCancelListener
  implements DialogInterface.OnCancelListener
{
  private final IndiaUPISendPaymentActivity activity;
  
  public SendPaymentFirstCancelListener(IndiaUPISendPaymentActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    PluralIds.removeDialog(activity, 1);
  }
}
