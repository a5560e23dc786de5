/*
 * Opens the details screen for a tapped transaction on the payment settings screen, identifying
 * the transaction by the key of its payment message.
 */
package com.mivevia.payments.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mivevia.ParcelableMessageKey;
import com.mivevia.payments.PaymentTransaction;
import com.mivevia.protocol.Message2;
import com.lanvedor.util.Preconditions;

public final class PaymentSettingsTransactionClickListener implements AdapterView.OnItemClickListener {
    private final PaymentSettingsActivity activity;

    public PaymentSettingsTransactionClickListener(PaymentSettingsActivity paymentSettingsActivity) {
        this.activity = paymentSettingsActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        PaymentSettingsActivity paymentSettingsActivity = this.activity;
        // The transaction comes from the row position in the activity's paymentMethodsAdapter and
        // must pass checkNotEmpty.
        PaymentTransaction paymentTransaction = paymentSettingsActivity.paymentMethodsAdapter.getPaymentMethod(i);
        Preconditions.checkNotEmpty(paymentTransaction);
        Intent intent = new Intent(paymentSettingsActivity, PaymentTransactionDetailsActivity.class);
        // The key is rebuilt from the transaction's keyJid, keyFromMe and messageId;
        // TransactionHistoryActivity passes the same "extra_message_key" extra.
        intent.putExtra("extra_message_key", new ParcelableMessageKey(new Message2.MessageKey(paymentTransaction.keyJid, paymentTransaction.keyFromMe, paymentTransaction.messageId)));
        paymentSettingsActivity.startActivity(intent);
    }
}
