/*
 * Dismisses the dialog, calls showProgress with a_2.xm, then hands the activity's payment info to
 * its payment handler with a null second argument.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

public final class SendPaymentDismissClickListener
  implements DialogInterface.OnClickListener
{
  private final IndiaUPISendPaymentActivity activity;
  
  public SendPaymentDismissClickListener(IndiaUPISendPaymentActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    IndiaUPISendPaymentActivity sendPaymentActivity = activity;
    dialog.dismiss();
    sendPaymentActivity.showProgress(android.arch.persistence.room.a_2.xm);
    // paymentInfo.getValue() is read at click time, so the handler gets whatever value the
    // activity holds at that moment.
    sendPaymentActivity.paymentHandler.handle(sendPaymentActivity.paymentInfo.getValue(), null);
  }
}
