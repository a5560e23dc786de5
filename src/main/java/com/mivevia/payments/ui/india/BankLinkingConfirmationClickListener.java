/*
 * On a tap, sends the user onward from the linking confirmation screen and then finishes it, so it
 * leaves the back stack. The next screen is payment settings only when jid is null and
 * fromSettings is false; otherwise it is the send-payment screen, carrying the activity's jid,
 * group flag, settings flag and quoted message row id.
 */
package com.mivevia.payments.ui.india;

import android.content.Intent;
import android.view.View;

import com.mivevia.payments.ui.PaymentSettingsActivity;

public final class BankLinkingConfirmationClickListener
  implements View.OnClickListener
{
  private final IndiaUPIBankAccountLinkingConfirmationActivity activity;
  
  public BankLinkingConfirmationClickListener(IndiaUPIBankAccountLinkingConfirmationActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    IndiaUPIBankAccountLinkingConfirmationActivity confirmationActivity = activity;
    // Example: a null jid with fromSettings true still goes to send-payment, with a null jid
    // extra.
    if ((confirmationActivity.jid == null) && (!confirmationActivity.fromSettings)) {
      confirmationActivity.startActivity(new Intent(confirmationActivity, PaymentSettingsActivity.class));
    } else {
      Intent intent = new Intent(confirmationActivity, IndiaUPISendPaymentActivity.class);
      intent.putExtra("jid", confirmationActivity.jid);
      intent.putExtra("is_group", confirmationActivity.isGroup);
      intent.putExtra("extra_from_settings", confirmationActivity.fromSettings);
      intent.putExtra("quoted_msg_row_id", confirmationActivity.quotedMessageRowId);
      confirmationActivity.startActivity(intent);
    }
    confirmationActivity.finish();
  }
}
