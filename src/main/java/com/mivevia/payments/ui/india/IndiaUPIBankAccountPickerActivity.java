/*
 * Lists the picked bank's accounts as "bankName accountNumber" rows. A tap disables the list and
 * sends a country-specific "link" operation. Its reply sets pinSet from the reply's data and asks
 * for the payment methods through this same callback. The next reply with any other action marks
 * setup step 2 complete and moves on to the education screen or the confirmation. An error from
 * either request goes to openLinkingRetry. The logo loader built in onCreate is shut down in
 * onDestroy.
 */
package com.mivevia.payments.ui.india;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvedor.util.Log;
import com.lanvedor.util.MediaIndexer;
import com.mivevia.R;
import com.mivevia.payments.BankAccount;
import com.mivevia.payments.CountrySpecificData;
import com.mivevia.payments.PaymentCallbacks;
import com.mivevia.payments.PaymentError;
import com.mivevia.payments.PaymentSuccess;
import com.mivevia.payments.PaymentTransactionResult;
import com.mivevia.payments.ui.BasePaymentsActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The accounts held at the picked bank ("accounts_list_extra"; the bank's logo address in
 * "selected_account_bank_logo"). The picked account is linked and the payment methods fetched;
 * setup is then complete. An account without a UPI PIN first shows the PIN setup education; then
 * the linking confirmation opens. A failed step opens the linking retry screen.
 */
public class IndiaUPIBankAccountPickerActivity extends BasePaymentsActivity implements PaymentCallbacks.PaymentCallback {
    ArrayList<BankAccount> accounts;
    ListView accountList;
    MediaIndexer imageLoader;
    /** Whether the linked account has its UPI PIN already, as the link's reply says. */
    boolean pinSet;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.payments_account_picker);
        // This extra must be present: the loop below iterates it without a null check.
        accounts = getIntent().getParcelableArrayListExtra("accounts_list_extra");
        String logo = getIntent().getStringExtra("selected_account_bank_logo");
        ImageView bankLogo = findViewById(R.id.payments_account_bank_logo);
        // Set before loading, so bankLogo.getDrawable() has a drawable to pass to loadImage.
        bankLogo.setImageResource(android.arch.persistence.a.c.b_2.a_2.X);
        // With an empty or missing address no loader is built, and onDestroy's null check then
        // skips shutdown.
        if (!TextUtils.isEmpty(logo)) {
            // The bank picker's cache: the logo is there already.
            imageLoader = new MediaIndexer.Builder(new File(getCacheDir(), "BankLogos")).build();
            imageLoader.loadImage(logo, bankLogo, bankLogo.getDrawable());
        }
        ArrayList<String> labels = new ArrayList<>();
        for (BankAccount account : accounts) {
            // Rows follow the order of accounts, so a list position indexes accounts directly in
            // onAccountSelected.
            labels.add(account.bankName + " " + account.accountNumber);
        }
        accountList = findViewById(R.id.payments_account_list);
        accountList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        accountList.setOnItemClickListener(new BankAccountPickerItemClickListener(this));
    }

    /** Links the account; the list takes no other tap meanwhile. */
    final void onAccountSelected(AdapterView parent, View view, int position) {
        // Nothing in this class enables the list again, so a second tap cannot send a second link
        // while the first is pending.
        parent.setEnabled(false);
        BankAccount account = accounts.get(position);
        Bundle operation = new Bundle();
        operation.putString("action", "link");
        operation.putString("bank-code", account.bankCode);
        operation.putString("account-number", account.accountNumber);
        showProgress();
        // The reply arrives in onPaymentTransactionResult or in the error callbacks below.
        paymentsManager.sendCountrySpecificOperation(operation, true, this);
    }

    void showConfirmation() {
        Intent intent = new Intent(this, IndiaUPIBankAccountLinkingConfirmationActivity.class);
        putSetupExtras(intent);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPaymentTransactionResult(final PaymentTransactionResult result) {
        runOnUiThread(() -> {
            // A result that is not a PaymentSuccess has a null action and falls through to
            // completion, just as the methods reply does.
            String action = result instanceof PaymentSuccess ? ((PaymentSuccess) result).action : null;
            Log.i("PAY: IndiaUPIBankAccountPickerActivity done: " + action);
            if ("link".equals(action)) {
                for (CountrySpecificData data : ((PaymentSuccess) result).data) {
                    // The |= keeps the flag true once any entry matches. Data [("pin-set","0"),
                    // ("pin-set","1")] gives true; a reply without the key leaves it false.
                    pinSet |= "pin-set".equals(data.key) && "1".equals(data.value);
                }
                // The reply to this request comes back into this method. Any action other than
                // "link" takes the completion path below, which is how setup ends.
                paymentsManager.sendGetPaymentMethods(this);
                return;
            }
            hideProgress();
            // Step 2 is marked complete before the education or confirmation opens, so it stays
            // complete even if the user backs out of the education.
            paymentsManager.setupState.setComplete(2);
            if (pinSet) {
                showConfirmation();
            } else {
                // onActivityResult does not check this request code 1.
                startActivityForResult(new Intent(this, IndiaUPIPinSetupEducationActivity.class), 1);
            }
        });
    }

    /** The education's done goes on to the confirmation; its back leaves setup here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK goes on to the confirmation; any other result, including back, finishes
        // without it.
        if (resultCode == RESULT_OK) {
            showConfirmation();
        } else {
            finish();
        }
    }

    @Override
    public void onPaymentNetworkError(PaymentError error) {
        onPaymentResponseError(error);
    }

    @Override
    public void onPaymentResponseError(final PaymentError error) {
        runOnUiThread(() -> openLinkingRetry(error));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageLoader != null) {
            imageLoader.shutdown(false);
        }
    }
}
