/*
 * On a tap, sets result code -1 (Activity.RESULT_OK) and then finishes the PIN setup education
 * screen; the result must be set before finish for the caller to receive it.
 */
package com.mivevia.payments.ui.india;

import android.view.View;

public final class PinSetupEducationDoneListener
  implements View.OnClickListener
{
  private final IndiaUPIPinSetupEducationActivity activity;
  
  public PinSetupEducationDoneListener(IndiaUPIPinSetupEducationActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    IndiaUPIPinSetupEducationActivity educationActivity = activity;
    educationActivity.setResult(-1);
    educationActivity.finish();
  }
}
