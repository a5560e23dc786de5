/*
 * Calls the send-payment activity's onConfirm when a dialog button is pressed; neither the dialog
 * nor the button index is passed.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

public final class SendPaymentConfirmClickListener
  implements DialogInterface.OnClickListener
{
  private final IndiaUPISendPaymentActivity activity;
  
  public SendPaymentConfirmClickListener(IndiaUPISendPaymentActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.onConfirm();
  }
}
