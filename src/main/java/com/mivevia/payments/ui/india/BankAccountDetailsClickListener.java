/*
 * Forwards a press on any button of a dialog to the details activity's onDialogClick, passing the
 * dialog and dropping which button was pressed.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

public final class BankAccountDetailsClickListener
  implements DialogInterface.OnClickListener
{
  private final IndiaUPIBankAccountDetailsActivity activity;
  
  public BankAccountDetailsClickListener(IndiaUPIBankAccountDetailsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.onDialogClick(dialog);
  }
}
