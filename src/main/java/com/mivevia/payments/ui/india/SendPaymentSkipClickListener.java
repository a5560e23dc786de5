/*
 * Calls the send-payment activity's onSkip when a dialog button is pressed; the dialog and button
 * index are not passed.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

public final class SendPaymentSkipClickListener
  implements DialogInterface.OnClickListener
{
  private final IndiaUPISendPaymentActivity activity;
  
  public SendPaymentSkipClickListener(IndiaUPISendPaymentActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.onSkip();
  }
}
