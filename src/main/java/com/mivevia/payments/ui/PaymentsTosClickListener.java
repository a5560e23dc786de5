/*
 * Handles the terms-accept button on the account setup screen. It sets the screen's status and
 * queues a TosAcceptedWorker on the async executor when the payments manager is enabled, otherwise
 * only logging. It then swaps the button for the progress view.
 */
package com.mivevia.payments.ui;

import android.view.View;
import android.widget.Button;

import com.mivevia.payments.PaymentsManager;
import com.mivevia.payments.TosAcceptedWorker;
import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.Log;

public final class PaymentsTosClickListener implements View.OnClickListener {
    private final PaymentsAccountSetupActivity activity;
    private final Button button;

    public PaymentsTosClickListener(PaymentsAccountSetupActivity paymentsTosActivity, Button button2) {
        this.activity = paymentsTosActivity;
        this.button = button2;
    }

    @Override
    public final void onClick(View view) {
        PaymentsAccountSetupActivity tosActivity = this.activity;
        Button button = this.button;
        // Status 18 is set before the enabled check, so it holds even when no worker is queued.
        tosActivity.status = 18;
        PaymentsManager paymentsManager = tosActivity.paymentsManager;
        if (!paymentsManager.enabled) {
            Log.w(new StringBuilder("PAY: PaymentsManager sendPaymentsTosAccepted is not enabled for country: ").append(paymentsManager.paymentCountry).toString());
        } else {
            // The worker receives both the manager and the setup activity.
            TosAcceptedWorker acceptedWorker = new TosAcceptedWorker(paymentsManager, tosActivity);
            Log.i("PAY: PaymentsManager:sendPaymentsTosAccepted adding sendPaymentsTosAccepted worker");
            AsyncExecutor.execute(acceptedWorker);
        }
        // Both changes happen whether or not the worker was queued.
        // Once the button is hidden it cannot be tapped again.
        button.setVisibility(View.GONE);
        // The same progress view id that BasePaymentsActivity shows and hides.
        tosActivity.findViewById(android.arch.persistence.a.c.c_2.qa).setVisibility(View.VISIBLE);
    }
}
