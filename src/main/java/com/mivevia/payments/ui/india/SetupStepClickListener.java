/*
 * On a tap, writes the state captured at construction into the setup activity's setupState field,
 * then calls showStep with the captured step.
 */
package com.mivevia.payments.ui.india;

import android.view.View;

public final class SetupStepClickListener
  implements View.OnClickListener
{
  private final IndiaUPIPaymentBankSetupActivity activity;
  private final int state;
  private final int step;
  
  public SetupStepClickListener(IndiaUPIPaymentBankSetupActivity activity, int state, int step)
  {
    this.activity = activity;
    this.state = state;
    this.step = step;
  }
  
  @Override
  public final void onClick(View view)
  {
    IndiaUPIPaymentBankSetupActivity setupActivity = activity;
    int newState = state;
    int newStep = step;
    // setupState is written before showStep, so showStep already sees the new state if it reads
    // that field.
    setupActivity.setupState = newState;
    setupActivity.showStep(newStep);
  }
}
