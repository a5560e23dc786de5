/*
 * Submit only opens confirmation dialog 0. Its buttons call back into onDialogClick or
 * onCancelClick. Confirming reads both fields and sends a "change-pin" operation through
 * sendPinOperation, with this activity as callback. Any reply closes the screen with RESULT_OK. A
 * server refusal or network error shows dialog 1 through showPaymentErrorDialog; that dialog's
 * buttons go through a PaymentDialogHandler built on this activity.
 */
package com.mivevia.payments.ui.india;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import app.common.ui.util.PluralIds;

import com.mivevia.R;
import com.mivevia.payments.BankAccount;
import com.mivevia.payments.PaymentCallbacks;
import com.mivevia.payments.PaymentError;
import com.mivevia.payments.PaymentTransactionResult;
import com.mivevia.payments.ui.BasePaymentsActivity;

/**
 * Changes the UPI PIN of a bank account ("extra_bank_account"): the old PIN and the new one,
 * confirmed in dialog 0, then sent to the server, which checks the old one; dialog 1 reports a
 * refusal.
 */
public class IndiaUPIChangePinActivity extends BasePaymentsActivity implements PaymentCallbacks.PaymentCallback {
    BankAccount bankAccount;
    EditText oldPin;
    EditText newPin;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isFinishing()) {
            return;
        }
        bankAccount = getBankAccountExtra();
        setContentView(R.layout.payments_change_pin);
        oldPin = findViewById(R.id.payments_old_pin);
        newPin = findViewById(R.id.payments_new_pin);
        findViewById(R.id.payments_pin_submit).setOnClickListener(view -> showDialog(0));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The message is read from lastError when the dialog is built.
        if (id == 1) {
            PaymentDialogHandler handler = new PaymentDialogHandler(this);
            return new AlertDialog.Builder(this).setMessage(getErrorMessage(lastError))
                    .setPositiveButton(R.string.payments_retry, new PaymentDialogClickListener(handler))
                    .setNegativeButton(android.R.string.cancel, new PaymentDialogSecondClickListener(handler))
                    .setOnCancelListener(new PaymentDialogCancelListener(handler)).create();
        }
        if (id != 0) {
            return super.onCreateDialog(id);
        }
        // Dialog 0 asks only for confirmation; the PIN fields are not read until its button is
        // pressed.
        return new AlertDialog.Builder(this).setMessage(R.string.payments_change_pin_confirm)
                .setPositiveButton(R.string.payments_change_pin, new ChangePinClickListener(this))
                .setNegativeButton(android.R.string.cancel, new ChangePinCancelClickListener(this)).create();
    }

    /** Dialog 0's button: the change goes to the server. */
    public void onDialogClick(DialogInterface dialog) {
        PluralIds.removeDialog(this, 0);
        // The old PIN goes under "old-pin" together with the new one. Nothing here checks length
        // or digits, so empty fields are sent as empty strings.
        sendPinOperation("change-pin", bankAccount, "old-pin", oldPin.getText().toString(), newPin.getText().toString(), this);
    }

    public void onCancelClick(DialogInterface dialog) {
        // Cancelling drops only the dialog; both fields keep what was typed.
        PluralIds.removeDialog(this, 0);
    }

    @Override
    public void onPaymentTransactionResult(PaymentTransactionResult result) {
        runOnUiThread(() -> {
            // The result is not inspected: any reply counts as done and closes the screen.
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void onPaymentNetworkError(PaymentError error) {
        onPaymentResponseError(error);
    }

    @Override
    public void onPaymentResponseError(final PaymentError error) {
        // Id 1 matches the refusal dialog built in onCreateDialog.
        runOnUiThread(() -> showPaymentErrorDialog(error, 1));
    }
}
