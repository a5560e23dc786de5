/*
 * Calls the send-payment activity's finishPayment when a dialog button is pressed, ignoring which
 * dialog and which button.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

public final class SendPaymentFinishClickListener
  implements DialogInterface.OnClickListener
{
  private final IndiaUPISendPaymentActivity activity;
  
  public SendPaymentFinishClickListener(IndiaUPISendPaymentActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.finishPayment();
  }
}
