/*
 * Copies the launching intent's chat and origin extras into public fields once, in onCreate. The
 * done button's listener is built with this activity, so those fields are within its reach when
 * the button is pressed.
 */
package com.mivevia.payments.ui.india;

import android.os.Bundle;

import com.mivevia.R;
import com.mivevia.payments.ui.BasePaymentsActivity;

/**
 * The bank account is linked: its button goes on to the payment the user set out to make, or to
 * the payment settings.
 */
public class IndiaUPIBankAccountLinkingConfirmationActivity extends BasePaymentsActivity {
    public String jid;
    public boolean isGroup;
    public boolean fromSettings;
    public long quotedMessageRowId;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isFinishing()) {
            return;
        }
        jid = getIntent().getStringExtra("jid");
        // A missing extra reads as false.
        isGroup = getIntent().getBooleanExtra("is_group", false);
        fromSettings = getIntent().getBooleanExtra("extra_from_settings", false);
        // 0 when the intent carries no quoted message row id.
        quotedMessageRowId = getIntent().getLongExtra("quoted_msg_row_id", 0);
        setContentView(R.layout.payments_linking_confirmation);
        findViewById(R.id.payments_linking_done).setOnClickListener(new BankLinkingConfirmationClickListener(this));
    }
}
