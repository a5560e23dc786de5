/*
 * Clears the send-payment input field's hint when the field gains focus; on losing focus it does
 * nothing, so this listener never restores the hint.
 */
package com.mivevia.payments.ui.india;

import android.view.View;

public final class SendPaymentFocusHintListener
  implements View.OnFocusChangeListener
{
  private final IndiaUPISendPaymentActivity activity;
  
  public SendPaymentFocusHintListener(IndiaUPISendPaymentActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    IndiaUPISendPaymentActivity sendPaymentActivity = activity;
    if (hasFocus) {
      sendPaymentActivity.inputField.setHint("");
    }
  }
}
