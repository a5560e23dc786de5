/*
 * When the dialog is cancelled, calls onDialogCancel on the handler given at construction; the
 * dialog itself is not passed on.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

public final class PaymentDialogCancelListener
  implements DialogInterface.OnCancelListener
{
  private final PaymentDialogHandler handler;
  
  public PaymentDialogCancelListener(PaymentDialogHandler handler)
  {
    this.handler = handler;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    handler.onDialogCancel();
  }
}
