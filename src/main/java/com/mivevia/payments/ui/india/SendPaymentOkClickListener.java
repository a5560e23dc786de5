/*
 * Calls the send-payment activity's onOkClick when a dialog button is pressed; the dialog and
 * button index are not passed.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

public final class SendPaymentOkClickListener
  implements DialogInterface.OnClickListener
{
  private final IndiaUPISendPaymentActivity activity;
  
  public SendPaymentOkClickListener(IndiaUPISendPaymentActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.onOkClick();
  }
}
