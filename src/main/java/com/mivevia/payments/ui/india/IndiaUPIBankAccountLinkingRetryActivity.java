/*
 * Shows the failure text and hands this activity and the inherited setupMode to
 * BankLinkingRetryClickListener for the retry button.
 */
package com.mivevia.payments.ui.india;

import android.os.Bundle;
import android.widget.TextView;

import com.mivevia.R;
import com.mivevia.payments.ui.BasePaymentsActivity;

/**
 * Linking a bank account failed: the error's text (extra "error", a string id, or -1 for the
 * general one) and a button that starts setup again in the same mode.
 */
public class IndiaUPIBankAccountLinkingRetryActivity extends BasePaymentsActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.payments_linking_retry);
        // -1 marks a missing extra; any real string resource id is shown as given. With no "error"
        // extra, R.string.payments_request_failed is shown.
        int error = getIntent().getIntExtra("error", -1);
        ((TextView) findViewById(R.id.payments_linking_error)).setText(error != -1 ? error : R.string.payments_request_failed);
        findViewById(R.id.payments_linking_retry).setOnClickListener(new BankLinkingRetryClickListener(this, setupMode));
    }
}
