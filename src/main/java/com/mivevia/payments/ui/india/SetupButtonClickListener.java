/*
 * Passes the Button captured at construction, not the clicked view, to the bank setup activity's
 * onSetupButtonClick, so the handler always gets that fixed button.
 */
package com.mivevia.payments.ui.india;

import android.view.View;
import android.widget.Button;

public final class SetupButtonClickListener
  implements View.OnClickListener
{
  private final IndiaUPIPaymentBankSetupActivity activity;
  private final Button button;
  
  public SetupButtonClickListener(IndiaUPIPaymentBankSetupActivity activity, Button button)
  {
    this.activity = activity;
    this.button = button;
  }
  
  @Override
  public final void onClick(View view)
  {
    activity.onSetupButtonClick(button);
  }
}
