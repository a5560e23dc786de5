/*
 * Opens the transaction history screen from the payment settings screen when its view is clicked;
 * the clicked view itself is not used.
 */
package com.mivevia.payments.ui;

import android.content.Intent;
import android.view.View;

final class PaymentSettingsHistoryClickListener implements View.OnClickListener {
    private final PaymentSettingsActivity activity;

    PaymentSettingsHistoryClickListener(PaymentSettingsActivity paymentSettingsActivity) {
        this.activity = paymentSettingsActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, TransactionHistoryActivity.class));
    }
}
