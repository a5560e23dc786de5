/*
 * Restarts account setup from the linking retry screen: a tap opens the setup activity with the
 * captured mode as the setupMode extra, then finishes the retry screen.
 */
package com.mivevia.payments.ui.india;

import android.content.Intent;
import android.view.View;

import com.mivevia.payments.ui.PaymentsAccountSetupActivity;

public final class BankLinkingRetryClickListener
  implements View.OnClickListener
{
  private final IndiaUPIBankAccountLinkingRetryActivity activity;
  /**
   * Copied unchanged into the setupMode extra; this class does not check its value.
   */
  private final int setupMode;
  
  public BankLinkingRetryClickListener(IndiaUPIBankAccountLinkingRetryActivity activity, int setupMode)
  {
    this.activity = activity;
    this.setupMode = setupMode;
  }
  
  @Override
  public final void onClick(View view)
  {
    IndiaUPIBankAccountLinkingRetryActivity retryActivity = activity;
    int mode = setupMode;
    Intent intent = new Intent(retryActivity, PaymentsAccountSetupActivity.class);
    intent.putExtra("setupMode", mode);
    retryActivity.startActivity(intent);
    retryActivity.finish();
  }
}
