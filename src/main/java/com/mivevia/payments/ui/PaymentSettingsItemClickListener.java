/*
 * Forwards a tap in the settings list to openBankAccountDetails with the row's position; the view
 * and row id are ignored.
 */
package com.mivevia.payments.ui;

import android.view.View;
import android.widget.AdapterView;

public final class PaymentSettingsItemClickListener implements AdapterView.OnItemClickListener {
    private final PaymentSettingsActivity activity;

    public PaymentSettingsItemClickListener(PaymentSettingsActivity paymentSettingsActivity) {
        this.activity = paymentSettingsActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        this.activity.openBankAccountDetails(i);
    }
}
