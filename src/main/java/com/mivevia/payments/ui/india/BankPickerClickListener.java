package com.mivevia.payments.ui.india;

import android.view.View;

/**
 * Hides the progress indicator and then closes the bank search, in that order.
 */
public final class BankPickerClickListener
  implements View.OnClickListener
{
  private final IndiaUPIBankPickerActivity activity;
  
  public BankPickerClickListener(IndiaUPIBankPickerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    IndiaUPIBankPickerActivity pickerActivity = activity;
    pickerActivity.hideProgress();
    pickerActivity.searchBarAnimator.hideSearch();
  }
}
