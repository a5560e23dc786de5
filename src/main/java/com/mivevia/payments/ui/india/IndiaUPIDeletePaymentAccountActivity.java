/*
 * Sends one remove request per bank account, with this activity as callback, and counts the
 * results down in pending on the UI thread. done runs when the count reaches zero, or at once when
 * there were no accounts. done drops each account locally by credentialId, sets the setup step to
 * 1 and returns RESULT_OK. Any error hides progress and shows an error dialog. After an error
 * pending stays above zero, so done does not run.
 */
package com.mivevia.payments.ui.india;

import android.os.Bundle;

import com.mivevia.R;
import com.mivevia.payments.BankAccount;
import com.mivevia.payments.PaymentCallbacks;
import com.mivevia.payments.PaymentError;
import com.mivevia.payments.PaymentTransactionResult;
import com.mivevia.payments.ui.BasePaymentsActivity;

import java.util.List;

/**
 * Unlinks the payment account: every linked bank account is removed at the server and
 * forgotten, and bank setup must be done again. Ends with OK once the server has unlinked them
 * all; a refusal ends the screen with its error.
 */
public class IndiaUPIDeletePaymentAccountActivity extends BasePaymentsActivity implements PaymentCallbacks.PaymentCallback {
    int pending;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.payments_progress);
        showProgress();
        List<BankAccount> accounts = paymentsManager.paymentMethods.getBankAccounts();
        // Set before any request goes out, so even a reply that arrives during the loop counts
        // down from the full number.
        pending = accounts.size();
        for (BankAccount account : accounts) {
            paymentsManager.removePaymentMethod(account, this);
        }
        // With no accounts no reply will come, so the local cleanup runs now.
        if (pending == 0) {
            done();
        }
    }

    private void done() {
        // The list is read again here instead of reusing the one taken in onCreate.
        for (BankAccount account : paymentsManager.paymentMethods.getBankAccounts()) {
            paymentsManager.paymentMethods.removeMethod(account.credentialId);
        }
        paymentsManager.setupState.setStep(1);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPaymentTransactionResult(PaymentTransactionResult result) {
        runOnUiThread(() -> {
            // With two accounts, the first result leaves 1 and the second reaches 0 and runs done.
            if (--pending == 0) {
                done();
            }
        });
    }

    @Override
    public void onPaymentNetworkError(PaymentError error) {
        onPaymentResponseError(error);
    }

    @Override
    public void onPaymentResponseError(PaymentError error) {
        runOnUiThread(() -> {
            hideProgress();
            showErrorDialog(getErrorMessage(error));
        });
    }
}
