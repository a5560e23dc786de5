/*
 * Settles the receiver first: "receiver_jid", else "jid", else a group member or contact picked
 * through request 3 or 4, whose answer also fills the receiver label. Send runs reviewPayment,
 * which parses the amount through PaymentInfo and opens dialog 0 or 1. Confirming calls
 * PaymentHandler.handle. When there is no primary method, handle creates a wallet first; otherwise
 * it sends the payment on a new message. Results come back through two interfaces: onPaymentSent
 * for the send, onPaymentTransactionResult for the wallet creation. Every error ends in dialog 2,
 * and dialog 3 either finishes with RESULT_OK or clears the amount for another payment.
 */
package com.mivevia.payments.ui.india;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import app.common.ui.util.PluralIds;

import com.lanvedor.util.Log;
import com.mivevia.ContactPicker;
import com.mivevia.EmojiPopup;
import com.mivevia.R;
import com.mivevia.emoji.search.EmojiSearchContainer;
import com.mivevia.emoji.search.EmojiSearchController;
import com.mivevia.payments.AccountPaymentMethod;
import com.mivevia.payments.Amount;
import com.mivevia.payments.BankAccount;
import com.mivevia.payments.PaymentCallbacks;
import com.mivevia.payments.PaymentError;
import com.mivevia.payments.PaymentSendCallback;
import com.mivevia.payments.PaymentSuccess;
import com.mivevia.payments.PaymentTransaction;
import com.mivevia.payments.PaymentTransactionResult;
import com.mivevia.payments.PaymentsManager;
import com.mivevia.payments.ui.BasePaymentsActivity;
import com.mivevia.payments.ui.GroupParticipantPickerActivity;
import com.mivevia.protocol.Message2;
import com.mivevia.protocol.MessageFactory;

import java.math.BigDecimal;

/**
 * Sends a payment to the chat of "jid" (in a group, to the member "receiver_jid"; opened from the
 * settings without one, to the contact picked first). The amount is
 * reviewed first: dialog 0 confirms it, dialog 1 tells that the wallet will first be topped up
 * from the bank, dialog 2 reports a failure, dialog 3 the payment sent.
 */
public class IndiaUPISendPaymentActivity extends BasePaymentsActivity implements PaymentCallbacks.PaymentCallback, PaymentSendCallback {
    /**
     * Parsed again at each use: at review, when a dialog is built and at confirm.
     */
    public EditText inputField;
    public EmojiPopup emojiPopup;
    public final PaymentInfo paymentInfo = new PaymentInfo();
    public final PaymentHandler paymentHandler = new PaymentHandler();
    /**
     * The member or contact being paid. In a group it differs from the chat's "jid"; otherwise the
     * two are equal.
     */
    String receiverJid;
    /**
     * Replaced on each send that reaches sendPayment.
     */
    Message2 message;

    /** The amount the user entered; null when it isn't one. */
    public final class PaymentInfo {
        /**
         * "12.5" gives an Amount at the currency's fractionScale. "0" and "-3" give null because
         * the signum is not positive. "abc" and "" make BigDecimal throw NumberFormatException,
         * which also gives null.
         */
        public Amount getValue() {
            try {
                Amount amount = new Amount(new BigDecimal(inputField.getText().toString().trim()), paymentsManager.currency.fractionScale);
                return amount.value.signum() > 0 ? amount : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    /** Sends the payment through the payments manager. */
    public final class PaymentHandler {
        public void handle(Amount amount, BankAccount secondaryMethod) {
            // Read from the intent on every call, because a contact pick in onActivityResult
            // rewrites "jid".
            String chatJid = getIntent().getStringExtra("jid");
            if (paymentsManager.paymentMethods.getPrimaryMethod() == null) {
                // No wallet yet: the server creates it first (op 2), then the payment goes on.
                paymentsManager.createWallet(chatJid, amount.toString(), AccountPaymentMethod.create(paymentsManager.paymentCountry,
                        paymentsManager.generateUUI(), null, BigDecimal.ZERO), IndiaUPISendPaymentActivity.this);
                return;
            }
            // When the receiver is the chat itself, null is passed as the second jid. For group
            // chat g1 and member m1, the message is created for g1 with m1.
            message = MessageFactory.getInstance().createMessage(chatJid, receiverJid.equals(chatJid) ? null : receiverJid, 0);
            // This activity is passed twice: once as the PaymentCallback and once as the
            // PaymentSendCallback that receives onPaymentSent.
            PaymentsManager.SourceResult result = paymentsManager.sendPayment(message, amount, secondaryMethod, IndiaUPISendPaymentActivity.this, IndiaUPISendPaymentActivity.this);
            Log.i("PAY: IndiaUPISendPaymentActivity sendPayment status " + result.status);
            // A nonzero status means the payment was not sent. It goes down the usual error path,
            // with the status as the error code, and ends in dialog 2.
            if (result.status != 0) {
                PaymentError error = new PaymentError();
                error.code = result.status;
                onPaymentResponseError(error);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isFinishing()) {
            return;
        }
        receiverJid = getIntent().getStringExtra("receiver_jid");
        // Without "receiver_jid" the chat itself is the receiver.
        if (receiverJid == null) {
            receiverJid = getIntent().getStringExtra("jid");
        }
        setContentView(R.layout.payments_send);
        inputField = findViewById(R.id.payments_send_amount);
        inputField.setOnFocusChangeListener(new SendPaymentFocusHintListener(this));
        // the input's emoji popup and its search, as in the status and reply editors; its dismiss resets the soft input
        emojiPopup = new EmojiPopup(this, inputField.getRootView(), inputField, null);
        EmojiSearchController emojiSearch = new EmojiSearchController((EmojiSearchContainer) findViewById(R.id.payments_send_emoji_search), emojiPopup, this);
        emojiSearch.listener = result -> emojiPopup.picker.selectEmoji(result.emoji);
        emojiPopup.emojiSearchRequest = new EmojiSearchController.SearchRequest(emojiSearch, emojiSearch.emojiSearchContainer, emojiPopup, this);
        emojiPopup.setOnDismissListener(new SendPaymentSoftInputRunnable(this, emojiSearch)::run);
        findViewById(R.id.payments_send_emoji).setOnClickListener(view -> emojiPopup.toggle());
        ((TextView) findViewById(R.id.payments_send_receiver)).setText(receiverJid);
        // Send only starts the review; nothing goes out until a dialog is confirmed.
        findViewById(R.id.payments_send_button).setOnClickListener(view -> reviewPayment());
        // In a group the member to pay is picked first; the picker hands back "receiver_jid".
        if (getIntent().getStringExtra("receiver_jid") == null && getIntent().getBooleanExtra("is_group", false)) {
            startActivityForResult(new Intent(this, GroupParticipantPickerActivity.class).putExtra("jid", receiverJid), 3);
        } else if (receiverJid == null) {
            // from the settings, whom to pay is picked first; the contact picker hands back "contact"
            startActivityForResult(new Intent(this, ContactPicker.class), 4);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 || requestCode == 4) {
            // Backing out of either picker, or an answer without data, closes the screen because
            // there is no one to pay.
            if (resultCode != RESULT_OK || data == null) {
                finish();
                return;
            }
            // The group picker answers under "receiver_jid", the contact picker under "contact".
            receiverJid = data.getStringExtra(requestCode == 3 ? "receiver_jid" : "contact");
            if (requestCode == 4) {
                // For a contact, the picked jid also becomes the chat "jid". handle then sees the
                // receiver equal to the chat jid and passes null as the second jid.
                getIntent().putExtra("jid", receiverJid);
            }
            ((TextView) findViewById(R.id.payments_send_receiver)).setText(receiverJid);
        }
    }

    @Override
    public void onDestroy() {
        // Null when onCreate returned early because the base had already finished the activity.
        if (emojiPopup != null) {
            emojiPopup.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Sets the state text shown with the progress, then shows the base progress.
     */
    public void showProgress(int messageId) {
        ((TextView) findViewById(R.id.payments_send_state)).setText(messageId);
        showProgress();
    }

    /** Dialog 1 when the wallet is short of the amount, else dialog 0. */
    public void reviewPayment() {
        Amount amount = paymentInfo.getValue();
        // An amount that does not parse, or is not positive, marks the field with an error and
        // opens no dialog.
        if (amount == null) {
            inputField.setError(getString(R.string.payments_enter_amount));
            return;
        }
        BankAccount wallet = paymentsManager.paymentMethods.getPrimaryMethod();
        // Only a wallet with a known balance below the amount leads to dialog 1. Balance 50 with
        // amount 80 gives dialog 1; balance 80 with amount 80 gives dialog 0, because compareTo
        // returns 0. No primary method, one that is no AccountPaymentMethod, or one without a
        // balance also gives dialog 0.
        boolean short_ = wallet instanceof AccountPaymentMethod && ((AccountPaymentMethod) wallet).balance != null
                && ((AccountPaymentMethod) wallet).balance.value.compareTo(amount.value) < 0;
        showDialog(short_ ? 1 : 0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Amount amount = paymentInfo.getValue();
        // The field is parsed again when the dialog is built; if it no longer parses, the amount
        // is shown as an empty string.
        String text = amount == null ? "" : paymentsManager.currency.format(amount);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case 0:
                return builder.setMessage(getString(R.string.payments_send_confirm, text, receiverJid))
                        .setPositiveButton(R.string.payments_send, new SendPaymentConfirmClickListener(this))
                        .setNegativeButton(android.R.string.cancel, new SendPaymentCancelClickListener(this))
                        .setOnCancelListener(new SendPaymentInitialCancelListener(this)).create();
            case 1:
                return builder.setMessage(getString(R.string.payments_send_top_up, text, receiverJid))
                        .setPositiveButton(R.string.payments_send, new SendPaymentDismissClickListener(this))
                        .setNeutralButton(R.string.payments_change_amount, new SendPaymentSkipClickListener(this))
                        .setNegativeButton(android.R.string.cancel, new SendPaymentNoClickListener(this))
                        .setOnCancelListener(new SendPaymentFirstCancelListener(this)).create();
            case 2:
                // The message comes from lastError as it is when the dialog is built.
                return builder.setMessage(getErrorMessage(lastError))
                        .setPositiveButton(R.string.payments_retry, new SendPaymentRetryClickListener(this))
                        .setNeutralButton(R.string.payments_refresh_methods, new SendPaymentUpdateClickListener(this))
                        .setNegativeButton(android.R.string.ok, new SendPaymentOkClickListener(this))
                        .setOnCancelListener(new SendPaymentSecondCancelListener(this)).create();
            case 3:
                return builder.setMessage(getString(R.string.payments_sent, text, receiverJid))
                        .setPositiveButton(android.R.string.ok, new SendPaymentFinishClickListener(this))
                        .setNeutralButton(R.string.payments_send_another, new SendPaymentStartClickListener(this))
                        .setOnCancelListener(new SendPaymentThirdCancelListener(this)).create();
            default:
                return super.onCreateDialog(id);
        }
    }

    /** Dialog 0's button: pay. */
    public void onConfirm() {
        PluralIds.removeDialog(this, 0);
        showProgress(android.arch.persistence.room.a_2.xm);
        // The field is parsed again here rather than reusing the reviewed Amount; null is passed
        // as the secondary method.
        paymentHandler.handle(paymentInfo.getValue(), null);
    }

    public void onCancelClick(DialogInterface dialog) {
        PluralIds.removeDialog(this, 0);
    }

    /** Dialog 1's "cancel": no top-up, no payment. */
    public void onNoClick() {
        // Only the dialog closes; nothing is sent and the amount stays.
        PluralIds.removeDialog(this, 1);
    }

    /** Dialog 1's "change amount". */
    public void onSkip() {
        PluralIds.removeDialog(this, 1);
        inputField.setText("");
        // The field is cleared and focused so a new amount can be typed at once.
        inputField.requestFocus();
    }

    public void onRetry() {
        PluralIds.removeDialog(this, 2);
        // Goes back through review, so the amount is parsed and compared with the balance again
        // before any dialog.
        reviewPayment();
    }

    public void onOkClick() {
        // Only the dialog closes; the amount and receiver stay for another try.
        PluralIds.removeDialog(this, 2);
    }

    /** Dialog 2's "refresh": the methods are asked for again before the next try. */
    public void onUpdate() {
        PluralIds.removeDialog(this, 2);
        // Sent without a callback, so this screen gets no answer to the request.
        paymentsManager.sendGetPaymentMethods(null);
    }

    /** Dialog 3's "send another". */
    public void startPayment() {
        PluralIds.removeDialog(this, 3);
        // Only the amount is cleared; the receiver stays the same.
        inputField.setText("");
    }

    public void finishPayment() {
        PluralIds.removeDialog(this, 3);
        // The only place this screen answers RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPaymentTransactionResult(PaymentTransactionResult result) {
        // Action "2" is the reply to the wallet creation in handle. The payment is then sent, with
        // the amount read again from the field.
        if (result instanceof PaymentSuccess && "2".equals(((PaymentSuccess) result).action)) {
            paymentHandler.handle(paymentInfo.getValue(), null);
            return;
        }
        // the top-up went through; the payment itself follows on the same message
        Log.i("PAY: IndiaUPISendPaymentActivity top-up result " + result);
    }

    @Override
    public void onPaymentNetworkError(PaymentError error) {
        onPaymentResponseError(error);
    }

    @Override
    public void onPaymentResponseError(final PaymentError error) {
        // Id 2 matches the failure dialog built in onCreateDialog.
        runOnUiThread(() -> showPaymentErrorDialog(error, 2));
    }

    /** The payment reached the server (dialog 3), or it could not be sent (dialog 2). */
    @Override
    public void onPaymentSent(PaymentTransaction transaction, final boolean sent) {
        runOnUiThread(() -> {
            if (sent) {
                hideProgress();
                showDialog(3);
            } else {
                // A send that did not go through is reported with a new PaymentError and ends in
                // dialog 2.
                onPaymentResponseError(new PaymentError());
            }
        });
    }
}
