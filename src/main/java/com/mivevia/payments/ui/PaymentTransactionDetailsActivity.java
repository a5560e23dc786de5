/*
 * Shows one payment transaction, located from the message key extra, first through the message
 * store and then through the payment data store. onCreate closes the screen when nothing is found.
 * Otherwise it asks the manager for fresh details when the transaction has an id, and fills four
 * text views through the shared formatters.
 */
package com.mivevia.payments.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.lanvedor.util.TimeFormatter;
import com.mivevia.LocaleInfo;
import com.mivevia.ParcelableMessageKey;
import com.mivevia.ParentActivity;
import com.mivevia.R;
import com.mivevia.data.MessageStore;
import com.mivevia.data.PaymentDataStore;
import com.mivevia.payments.PaymentFormatter;
import com.mivevia.payments.PaymentMessageFormatter;
import com.mivevia.payments.PaymentTransaction;
import com.mivevia.payments.PaymentsManager;
import com.mivevia.protocol.Message2;

/**
 * One transaction, found by the key of its message ("extra_message_key"): who was paid or paid,
 * the amount, the status and the time. The kept transaction is refreshed from the server.
 */
public class PaymentTransactionDetailsActivity extends ParentActivity {
    PaymentTransaction transaction;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ParcelableMessageKey extra = getIntent().getParcelableExtra("extra_message_key");
        // A missing extra and an unknown key both lead to finish before any layout is set.
        transaction = extra == null ? null : findTransaction(extra.key);
        if (transaction == null) {
            finish();
            return;
        }
        // A transaction with a null id is shown as stored, and no request is sent.
        if (transaction.id != null) {
            PaymentsManager.getInstance().sendGetPaymentTransactionDetails(transaction.id);
        }
        setContentView(R.layout.payments_transaction_details);
        PaymentFormatter formatter = PaymentFormatter.getInstance();
        ((TextView) findViewById(R.id.payments_details_payee)).setText(formatter.getPayeeName(transaction));
        ((TextView) findViewById(R.id.payments_details_amount)).setText(transaction.currency.format(transaction.amount));
        ((TextView) findViewById(R.id.payments_details_status)).setText(PaymentMessageFormatter.getInstance().formatStatus(null, transaction.type == 1, transaction, 0, null));
        ((TextView) findViewById(R.id.payments_details_time)).setText(TimeFormatter.formatDateTime(this, LocaleInfo.getInstance(), transaction.timestamp));
    }

    /** The transaction of the message with this key, else the kept one with its message id. */
    static PaymentTransaction findTransaction(Message2.MessageKey key) {
        // A key without remoteJid skips the message store and goes straight to the kept
        // transactions.
        Message2 message = key.remoteJid == null ? null : MessageStore.getInstance().getMessage(key);
        if (message != null && message.paymentTransaction != null) {
            return message.paymentTransaction;
        }
        for (PaymentTransaction kept : PaymentDataStore.getInstance().getTransactions(-1)) {
            // A null key id never matches, so the scan ends with null; otherwise the first kept
            // transaction whose messageId equals the key id is returned.
            if (key.id != null && key.id.equals(kept.messageId)) {
                return kept;
            }
        }
        return null;
    }
}
