/*
 * Forwards straight to the country's bank setup when setup step 1 is already marked complete;
 * otherwise it shows the terms layout and hands the accept button, together with this activity, to
 * PaymentsTosClickListener. The server's answer comes back through the PaymentCallback methods,
 * each of which moves its work onto the UI thread before touching views. An accepted result marks
 * step 1 complete and forwards. Any other result, or a network error, brings the accept button
 * back and shows the error text.
 */
package com.mivevia.payments.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanvedor.util.Log;
import com.mivevia.R;
import com.mivevia.payments.PaymentCallbacks;
import com.mivevia.payments.PaymentError;
import com.mivevia.payments.PaymentTransactionResult;
import com.mivevia.payments.ui.india.IndiaUPIPaymentBankSetupActivity;

/**
 * Payment setup, step 1: the user accepts the payment terms (sent to the server), then the
 * country's bank setup opens. Once the terms are accepted, this screen goes straight on to it.
 */
public class PaymentsAccountSetupActivity extends BasePaymentsActivity implements PaymentCallbacks.PaymentCallback {
    /** 18 while the acceptance is on its way to the server. */
    public int status;
    Button acceptButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When the base onCreate has already ended the activity, no layout or listener is set up.
        if (isFinishing()) {
            return;
        }
        // On this path the layout is never inflated, so acceptButton stays null.
        if (paymentsManager.setupState.isComplete(1)) {
            openBankSetup();
            return;
        }
        setContentView(R.layout.payments_account_setup);
        acceptButton = findViewById(R.id.payments_accept_terms);
        acceptButton.setOnClickListener(new PaymentsTosClickListener(this, acceptButton));
    }

    /** The country's bank setup, with this screen's setup extras. */
    void openBankSetup() {
        Class<?> bankSetup = null;
        // Only INDIA maps to a screen. For any other country bankSetup stays null, nothing is
        // started, and this screen still finishes.
        switch (paymentsManager.paymentsConfig.country) {
            case INDIA:
                bankSetup = IndiaUPIPaymentBankSetupActivity.class;
                break;
        }
        if (bankSetup != null) {
            Intent intent = new Intent(this, bankSetup);
            inSetup = true;
            putSetupExtras(intent);
            startActivity(intent);
        }
        // Runs on every path, so leaving here never returns to the terms through back.
        finish();
    }

    @Override
    public void onPaymentTransactionResult(final PaymentTransactionResult result) {
        runOnUiThread(() -> {
            // A refusal that is not itself a PaymentError is reported with a new PaymentError, so
            // the error path always receives an object.
            if (result.accepted) {
                Log.i("PAY: PaymentsAccountSetupActivity terms accepted");
                paymentsManager.setupState.setComplete(1);
                openBankSetup();
            } else {
                onPaymentResponseError(result instanceof PaymentError ? (PaymentError) result : new PaymentError());
            }
        });
    }

    @Override
    public void onPaymentNetworkError(PaymentError error) {
        onPaymentResponseError(error);
    }

    @Override
    public void onPaymentResponseError(final PaymentError error) {
        runOnUiThread(() -> {
            // Clears status so it no longer reads as an acceptance in flight, and shows the button
            // again for another try.
            status = 0;
            hideProgress();
            acceptButton.setVisibility(View.VISIBLE);
            showError(getErrorMessage(error));
        });
    }
}
