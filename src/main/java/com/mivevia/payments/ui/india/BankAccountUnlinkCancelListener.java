/*
 * When a dialog on the account details screen is cancelled, calls PluralIds.removeDialog on the
 * activity with id 0; the dialog argument goes unused.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;

import app.common.ui.util.PluralIds;

public final class BankAccountUnlinkCancelListener
  implements DialogInterface.OnCancelListener
{
  private final IndiaUPIBankAccountDetailsActivity activity;
  
  public BankAccountUnlinkCancelListener(IndiaUPIBankAccountDetailsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    PluralIds.removeDialog(activity, 0);
  }
}
