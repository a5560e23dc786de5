/*
 * Passes a dialog button press to the handler's onDialogSecondClick, a callback separate from
 * onDialogClick, with the dialog but not the button index.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

public final class PaymentDialogSecondClickListener
  implements DialogInterface.OnClickListener
{
  private final PaymentDialogHandler handler;
  
  public PaymentDialogSecondClickListener(PaymentDialogHandler handler)
  {
    this.handler = handler;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    handler.onDialogSecondClick(dialog);
  }
}
