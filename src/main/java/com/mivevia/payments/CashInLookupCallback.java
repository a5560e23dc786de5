/*
 * Hands a looked-up transaction to a waiting payment callback by wrapping it as the only entry of
 * a PaymentTransactionDetails list and passing that to onPaymentTransactionResult.
 */
package com.mivevia.payments;

import java.util.ArrayList;
import java.util.List;

/**
 * A cash-in update whose id was not under way: the kept transaction of that id, if any, goes to
 * the request's callback.
 */
public final class CashInLookupCallback {
    private final PaymentsManager manager;
    private final PaymentCallbacks.PaymentCallback callback;
    private final String id;

    public CashInLookupCallback(PaymentsManager manager, PaymentCallbacks.PaymentCallback callback, String id) {
        this.manager = manager;
        this.callback = callback;
        this.id = id;
    }

    public void onTransaction(PaymentTransaction transaction) {
        // A null transaction or a null callback sends nothing, so in that case the request's
        // sender gets no result from here.
        if (transaction != null && callback != null) {
            List<PaymentTransaction> transactions = new ArrayList<>();
            transactions.add(transaction);
            PaymentTransactionDetails details = new PaymentTransactionDetails();
            details.transactions = transactions;
            callback.onPaymentTransactionResult(details);
        }
    }
}
