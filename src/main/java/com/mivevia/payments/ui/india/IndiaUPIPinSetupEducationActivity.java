/*
 * Shows the PIN education layout and hands this activity to PinSetupEducationDoneListener for the
 * done button. The bank account picker opens this screen for a result and treats RESULT_OK as the
 * signal to show the linking confirmation.
 */
package com.mivevia.payments.ui.india;

import android.os.Bundle;

import com.mivevia.R;
import com.mivevia.payments.ui.BasePaymentsActivity;

/**
 * Shown once an account without a UPI PIN is linked: how its PIN is set. Done answers RESULT_OK.
 */
public class IndiaUPIPinSetupEducationActivity extends BasePaymentsActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.payments_pin_education);
        findViewById(R.id.payments_pin_education_done).setOnClickListener(new PinSetupEducationDoneListener(this));
    }
}
