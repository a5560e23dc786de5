/*
 * On a dialog button press, removes dialog id 0 on the details activity, logs the unlink step,
 * then opens the delete-payment-account activity for a result.
 */
package com.mivevia.payments.ui.india;

import android.content.DialogInterface;
import android.content.Intent;

import app.common.ui.util.PluralIds;

import com.lanvedor.util.Log;

public final class BankAccountUnlinkClickListener
  implements DialogInterface.OnClickListener
{
  private final IndiaUPIBankAccountDetailsActivity activity;
  
  public BankAccountUnlinkClickListener(IndiaUPIBankAccountDetailsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    IndiaUPIBankAccountDetailsActivity detailsActivity = activity;
    PluralIds.removeDialog(detailsActivity, 0);
    Log.i("PAY: IndiaUPIBankAccountDetailsActivity: unlinking the payment account.");
    // Request code 0 is the code the details activity gets back in onActivityResult when the
    // delete screen returns.
    detailsActivity.startActivityForResult(new Intent(detailsActivity, IndiaUPIDeletePaymentAccountActivity.class), 0);
  }
}
