/*
 * Builds three dialogs in onCreateDialog, each with listener objects that call the public methods
 * below. Submit opens dialog 0. Confirming reads both fields and sends a "reset-pin" operation
 * with the card digits under "card". A reply hides progress and shows dialog 2, whose OK returns
 * RESULT_OK. An error shows dialog 1: retry clears the fields, help opens the problem report with
 * the error text, and cancel closes the screen.
 */
package com.mivevia.payments.ui.india;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import app.common.ui.util.PluralIds;

import com.mivevia.DescribeProblemActivity;
import com.mivevia.R;
import com.mivevia.payments.BankAccount;
import com.mivevia.payments.PaymentCallbacks;
import com.mivevia.payments.PaymentError;
import com.mivevia.payments.PaymentTransactionResult;
import com.mivevia.payments.ui.BasePaymentsActivity;

/**
 * Resets a forgotten UPI PIN of a bank account ("extra_bank_account") with the last six digits of
 * its debit card and a new PIN: dialog 0 confirms, dialog 1 reports a refusal, dialog 2 the new
 * PIN set.
 */
public class IndiaUPIResetPinActivity extends BasePaymentsActivity implements PaymentCallbacks.PaymentCallback {
    BankAccount bankAccount;
    EditText cardDigits;
    EditText newPin;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isFinishing()) {
            return;
        }
        bankAccount = getBankAccountExtra();
        setContentView(R.layout.payments_reset_pin);
        cardDigits = findViewById(R.id.payments_card_digits);
        newPin = findViewById(R.id.payments_new_pin);
        findViewById(R.id.payments_pin_submit).setOnClickListener(view -> showDialog(0));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // A new builder is made for each call, whichever id is asked for.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case 0:
                return builder.setMessage(R.string.payments_reset_pin_confirm)
                        .setPositiveButton(R.string.payments_reset_pin, new ResetPinConfirmClickListener(this))
                        .setNegativeButton(android.R.string.cancel, new ResetPinSkipClickListener(this))
                        .setOnCancelListener(new ResetPinDismissCancelListener(this)).create();
            case 1:
                // Resolved to a string once because the same text is the message and the help
                // listener's payload, so the report carries exactly what the user read.
                String text = getString(getErrorMessage(lastError));
                return builder.setMessage(text)
                        .setPositiveButton(R.string.payments_retry, new ResetPinUpdateClickListener(this))
                        .setNeutralButton(R.string.payments_help, new ResetPinStringClickListener(this, text))
                        .setNegativeButton(android.R.string.cancel, new ResetPinDialogClickListener(this))
                        .setOnCancelListener(new ResetPinSecondCancelListener(this)).create();
            case 2:
                return builder.setMessage(R.string.payments_pin_reset)
                        .setPositiveButton(android.R.string.ok, new ResetPinDialogButtonListener(this))
                        .setOnCancelListener(new ResetPinThirdCancelListener(this)).create();
            default:
                // Ids other than 0, 1 and 2 are left to the base class.
                return super.onCreateDialog(id);
        }
    }

    /** Dialog 0's button: the reset goes to the server. */
    public void onConfirm() {
        PluralIds.removeDialog(this, 0);
        // The digits and new PIN are sent as typed. No length check happens here, so the server
        // decides whether six digits were given.
        sendPinOperation("reset-pin", bankAccount, "card", cardDigits.getText().toString(), newPin.getText().toString(), this);
    }

    /** Dialog 0's cancel: the PIN stays as it is. */
    public void onSkip() {
        PluralIds.removeDialog(this, 0);
        // Cancelling the confirmation closes the whole screen; ChangePin's cancel, by contrast,
        // only drops its dialog.
        finish();
    }

    /** Dialog 1's retry: the fields are entered again. */
    public void onUpdate() {
        PluralIds.removeDialog(this, 1);
        // Both fields are cleared, so the next submit sends freshly typed values.
        cardDigits.setText("");
        newPin.setText("");
    }

    /** Dialog 1's help: the problem report, with the refusal's text. */
    public void onTextClick(String text) {
        PluralIds.removeDialog(this, 1);
        // The error text becomes the report's title through DescribeProblemActivity.EXTRA_TITLE;
        // this screen stays open underneath.
        startActivity(new Intent(this, DescribeProblemActivity.class).putExtra(DescribeProblemActivity.EXTRA_TITLE, text));
    }

    /** Dialog 1's cancel: the screen closes. */
    public void onDialogClick(DialogInterface dialog) {
        PluralIds.removeDialog(this, 1);
        // Closes without setting a result, so the caller gets no RESULT_OK.
        finish();
    }

    /** Dialog 2's button: done. */
    public void onDialogButtonClick(DialogInterface dialog) {
        PluralIds.removeDialog(this, 2);
        // The only path here that answers RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPaymentTransactionResult(PaymentTransactionResult result) {
        // The result is not inspected: any reply counts as the new PIN being set.
        runOnUiThread(() -> {
            hideProgress();
            showDialog(2);
        });
    }

    @Override
    public void onPaymentNetworkError(PaymentError error) {
        onPaymentResponseError(error);
    }

    @Override
    public void onPaymentResponseError(final PaymentError error) {
        // Id 1 matches the refusal dialog, whose text comes from lastError.
        runOnUiThread(() -> showPaymentErrorDialog(error, 1));
    }
}
