/*
 * Passes a dialog button press to the handler's onDialogClick with the dialog; which button was
 * pressed is not forwarded.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

public final class PaymentDialogClickListener
  implements DialogInterface.OnClickListener
{
  private final PaymentDialogHandler handler;
  
  public PaymentDialogClickListener(PaymentDialogHandler handler)
  {
    this.handler = handler;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    handler.onDialogClick(dialog);
  }
}
