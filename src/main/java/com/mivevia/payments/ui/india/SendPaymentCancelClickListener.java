/*
 * Forwards a dialog button press to the send-payment activity's onCancelClick with the dialog; the
 * button index is dropped.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

public final class SendPaymentCancelClickListener
  implements DialogInterface.OnClickListener
{
  private final IndiaUPISendPaymentActivity activity;
  
  public SendPaymentCancelClickListener(IndiaUPISendPaymentActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.onCancelClick(dialog);
  }
}
