/*
 * Reads the account once from the launching intent and wires three buttons. Change PIN and reset
 * PIN open their screens with the same account under "extra_bank_account". Unlink shows dialog 0,
 * which onCreateDialog builds with listener objects that call back into this activity. A RESULT_OK
 * answer to request 0 is passed up to this screen's own caller as OK with
 * "remove_payment_account", and this screen closes.
 */
package com.mivevia.payments.ui.india;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.mivevia.R;
import com.mivevia.payments.BankAccount;
import com.mivevia.payments.PaymentFormatter;
import com.mivevia.payments.ui.BasePaymentsActivity;

/**
 * One linked bank account ("extra_bank_account"): its name, changing or resetting its UPI PIN,
 * and unlinking the payment account (dialog 0, which warns when it is the last bank,
 * "is_last_bank"). Once unlinked, the result (OK, "remove_payment_account") closes the settings.
 */
public class IndiaUPIBankAccountDetailsActivity extends BasePaymentsActivity {
    BankAccount bankAccount;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isFinishing()) {
            return;
        }
        bankAccount = getBankAccountExtra();
        setContentView(R.layout.payments_bank_account_details);
        ((TextView) findViewById(R.id.payments_account_name)).setText(PaymentFormatter.getInstance().getMethodLabel(bankAccount));
        findViewById(R.id.payments_account_change_pin).setOnClickListener(view -> openPinScreen(IndiaUPIChangePinActivity.class));
        findViewById(R.id.payments_account_reset_pin).setOnClickListener(view -> openPinScreen(IndiaUPIResetPinActivity.class));
        findViewById(R.id.payments_account_unlink).setOnClickListener(view -> showDialog(0));
    }

    private void openPinScreen(Class<?> screen) {
        // The cast picks the putExtra(String, Parcelable) overload; both PIN screens read the
        // account back with getBankAccountExtra.
        startActivity(new Intent(this, screen).putExtra("extra_bank_account", (android.os.Parcelable) bankAccount));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Every id other than 0 is left to the base class.
        if (id != 0) {
            return super.onCreateDialog(id);
        }
        // Read each time the dialog is built. A missing extra counts as false, so the ordinary
        // unlink message is shown.
        boolean lastBank = getIntent().getBooleanExtra("is_last_bank", false);
        return new AlertDialog.Builder(this)
                .setMessage(lastBank ? R.string.payments_unlink_last_bank : R.string.payments_unlink_bank)
                .setPositiveButton(R.string.payments_unlink, new BankAccountUnlinkClickListener(this))
                .setNegativeButton(android.R.string.cancel, new BankAccountDetailsClickListener(this))
                .setOnCancelListener(new BankAccountUnlinkCancelListener(this))
                .create();
    }

    /** The unlink dialog's cancel button. */
    public void onDialogClick(DialogInterface dialog) {
        // Only the dialog is dropped; the details screen stays open with nothing changed.
        app.common.ui.util.PluralIds.removeDialog(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 0 closes this screen. Cancels and other request codes
        // leave it open.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra("remove_payment_account", true));
            finish();
        }
    }
}
