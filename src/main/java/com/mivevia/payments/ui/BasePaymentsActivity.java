/*
 * Base for payment screens. onCreate reads the setup context from the launching intent: setup
 * flag, setup mode, chat jid, group flag, settings flag and quoted message row. putSetupExtras
 * writes the same keys back, so each screen hands that context to the next. getErrorString maps
 * server error codes, or failing that the codes held in a PaymentStates, to string resources.
 * handleErrorMessage then either restarts account setup or closes the screen. Back, up, the failed
 * onCreate check, handleErrorMessage and startAccountSetup all run the cleanup hook before finish,
 * and the progress view is toggled around operations sent through the shared PaymentsManager.
 */
package com.mivevia.payments.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.mivevia.ParentActivity;
import com.mivevia.R;
import com.mivevia.payments.BankAccount;
import com.mivevia.payments.PaymentCallbacks;
import com.mivevia.payments.PaymentError;
import com.mivevia.payments.PaymentStates;
import com.mivevia.payments.PaymentsManager;
import com.mivevia.payments.ui.india.IndiaUPIBankAccountLinkingRetryActivity;
import com.lanvedor.util.Log;

public abstract class BasePaymentsActivity extends ParentActivity {
    /**
     * Read from the "setupMode" extra, 1 when absent, and handed on by putSetupExtras and
     * openLinkingRetry.
     */
    protected int setupMode;
    public boolean inSetup;
    private String jid;
    private boolean isGroup;
    private boolean fromSettings;
    private long quotedMsgRowId;
    /**
     * One shared PaymentsManager instance for all payment screens; startAccountSetup resets it.
     */
    public final PaymentsManager paymentsManager = PaymentsManager.getInstance();
    /** The last error that a screen's error dialog reports. */
    protected PaymentError lastError;

    /**
     * Maps an error code to a string resource id, or -1 when nothing matches. A code of 0 or less
     * is replaced by the first positive value among the states' primary code, secondary code and
     * lastError. If none is positive, the code stays as it is and yields -1. Example: code 0,
     * primary 0, secondary 405 gives 405 and so rQ.
     */
    public static int getErrorString(int errorCode, PaymentStates errorState) {
        if (errorCode <= 0) {
            int primaryCode = errorState.getPrimaryErrorCode();
            int secondaryCode = errorState.getSecondaryErrorCode();
            int lastError = errorState.lastError;
            if (primaryCode > 0) {
                errorCode = primaryCode;
            } else if (secondaryCode > 0) {
                errorCode = secondaryCode;
            } else if (lastError > 0) {
                errorCode = lastError;
            }
        }
        int stringId = -1;
        // Codes 409 and 460 share rP, and 503, 10702 and 11474 share ro; any other code leaves -1.
        switch (errorCode) {
            case 7:
                stringId = android.arch.persistence.room.a_2.rx;
                break;
            case 403:
                stringId = android.arch.persistence.room.a_2.rY;
                break;
            case 404:
                stringId = android.arch.persistence.room.a_2.rZ;
                break;
            case 405:
                stringId = android.arch.persistence.room.a_2.rQ;
                break;
            case 406:
                stringId = android.arch.persistence.room.a_2.rO;
                break;
            case 409:
                stringId = android.arch.persistence.room.a_2.rP;
                break;
            case 410:
                stringId = android.arch.persistence.room.a_2.rR;
                break;
            case 426:
                stringId = android.arch.persistence.room.a_2.rN;
                break;
            case 440:
                stringId = android.arch.persistence.room.a_2.sw;
                break;
            case 460:
                stringId = android.arch.persistence.room.a_2.rP;
                break;
            case 503:
            case 10702:
            case 11474:
                stringId = android.arch.persistence.room.a_2.ro;
                break;
        }
        Log.i(new StringBuilder("PAY: getErrorString errorCode: ").append(errorCode).append(" states last error: ").append(errorState.lastError).append(" string returned: ").append(stringId).toString());
        return stringId;
    }

    /** The string of the error's code, or the general failure's when it has none or there is no error. */
    protected static int getErrorMessage(PaymentError error) {
        // A null error skips the lookup and counts as unmatched.
        int message = error == null ? -1 : getErrorString(error.code, new PaymentStates());
        // Example: an error whose code has no case gives -1, so the general failure string is
        // returned instead.
        return message != -1 ? message : R.string.payments_request_failed;
    }

    /** The bank account that the screen is for ("extra_bank_account"). */
    protected final BankAccount getBankAccountExtra() {
        return getIntent().getParcelableExtra("extra_bank_account");
    }

    /**
     * Sends a PIN operation (action) on the account to the server, with the new pin and what
     * proves the holder under checkKey (the old PIN, the card's digits); the progress shows.
     */
    protected final void sendPinOperation(String action, BankAccount account, String checkKey, String check, String pin, PaymentCallbacks.PaymentCallback callback) {
        Bundle operation = new Bundle();
        operation.putString("action", action);
        operation.putString("credential-id", account.credentialId);
        operation.putString(checkKey, check);
        operation.putString("pin", pin);
        // The progress view shows before the request is sent; nothing in this method hides it
        // again.
        showProgress();
        paymentsManager.sendCountrySpecificOperation(operation, true, callback);
    }

    /** Keeps the error and shows dialogId built anew, so that it reports this error; the progress hides. */
    protected final void showPaymentErrorDialog(PaymentError error, int dialogId) {
        hideProgress();
        // The error is stored before showDialog because a dialog that has to be created is built
        // during that call and reads lastError.
        lastError = error;
        app.common.ui.util.PluralIds.removeDialog(this, dialogId);
        showDialog(dialogId);
    }

    /** A failed setup step: the linking retry screen opens with the error's text, and this one closes. */
    protected final void openLinkingRetry(PaymentError error) {
        hideProgress();
        Intent intent = new Intent(this, IndiaUPIBankAccountLinkingRetryActivity.class);
        // The extra holds a string resource id, not the error code, and is -1 when the code has no
        // case.
        intent.putExtra("error", getErrorString(error.code, new PaymentStates()));
        intent.putExtra("setupMode", setupMode);
        startActivity(intent);
        finish();
    }

    /**
     * Null-safe; does nothing when the screen has no such list.
     */
    protected static void enableListView(ListView listView) {
        if (listView != null) {
            listView.setEnabled(true);
        }
    }

    /**
     * Writes the same six keys that onCreate reads, so the next screen starts with this one's
     * setup context.
     */
    public final void putSetupExtras(Intent intent) {
        intent.putExtra("inSetup", this.inSetup);
        intent.putExtra("setupMode", this.setupMode);
        intent.putExtra("jid", this.jid);
        intent.putExtra("is_group", this.isGroup);
        intent.putExtra("extra_from_settings", this.fromSettings);
        intent.putExtra("quoted_msg_row_id", this.quotedMsgRowId);
    }

    @Override
    public void handleErrorMessage(int messageId) {
        // These two ids are the strings getErrorString gives for codes 440 and 404; they send the
        // user back to account setup, and any other message closes the screen.
        if (messageId == android.arch.persistence.room.a_2.sw || messageId == android.arch.persistence.room.a_2.rZ) {
            startAccountSetup();
        } else {
            cleanup();
            finish();
        }
    }

    /**
     * Empty hook for subclasses; it runs before the screen finishes on back, up, handled errors
     * and a setup restart.
     */
    public void cleanup() {
    }

    /**
     * Looks up the progress view on each call; screens whose layout lacks it are left unchanged.
     */
    public void showProgress() {
        View progressView = findViewById(android.arch.persistence.a.c.c_2.qa);
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        View progressView = findViewById(android.arch.persistence.a.c.c_2.qa);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    public final void startAccountSetup() {
        // The manager is reset before the setup screen starts, and the same setup extras go along
        // with it.
        this.paymentsManager.reset();
        cleanup();
        Intent intent = new Intent(this, PaymentsAccountSetupActivity.class);
        putSetupExtras(intent);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Log.i(new StringBuilder("PAY: ").append(this).append(" onBackPressed").toString());
        cleanup();
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        Log.i(new StringBuilder("PAY/BasePaymentsActivity/onCreate ").append(this).toString());
        super.onCreate(bundle);
        // When payments are off for the user the screen is finished, but the method goes on and
        // still reads the extras below.
        if (!this.paymentsManager.isPaymentsEnabledForUser()) {
            Log.w(new StringBuilder("PAY: ").append(this).append(" called without PaymentsManager being initialized").toString());
            cleanup();
            finish();
        }
        Intent intent = getIntent();
        if (intent != null) {
            this.inSetup = intent.getBooleanExtra("inSetup", false);
            // Defaults when an extra is absent: not in setup, setup mode 1, no jid, not a group,
            // not from settings, quoted row 0.
            this.setupMode = intent.getIntExtra("setupMode", 1);
            this.jid = intent.getStringExtra("jid");
            this.isGroup = intent.getBooleanExtra("is_group", false);
            this.fromSettings = intent.getBooleanExtra("extra_from_settings", false);
            this.quotedMsgRowId = getIntent().getLongExtra("quoted_msg_row_id", 0);
        }
    }

    /**
     * Only the up button is handled, closing the screen after cleanup; returning false leaves
     * other items to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // the action bar's up button
            case android.R.id.home:
                Log.i(new StringBuilder("PAY: ").append(this).append(" action bar home").toString());
                cleanup();
                finish();
                return true;
            default:
                return false;
        }
    }
}
