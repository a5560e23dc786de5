/*
 * Reports a finished methods operation as a PaymentSuccess whose action is the operation number in
 * decimal, for example op 3 gives "3".
 */
package com.mivevia.payments;

import java.util.List;

/**
 * Run once a reply's methods are kept: tells the request's callback, with the operation as its
 * action.
 */
public final class PaymentMethodsTask implements Runnable {
    private final PaymentsManager manager;
    private final List<BankAccount> methods;
    private final int op;
    private final PaymentCallbacks.PaymentCallback callback;

    public PaymentMethodsTask(PaymentsManager manager, List<BankAccount> methods, int op, PaymentCallbacks.PaymentCallback callback) {
        this.manager = manager;
        this.methods = methods;
        this.op = op;
        this.callback = callback;
    }

    @Override
    public void run() {
        PaymentSuccess success = new PaymentSuccess();
        success.action = Integer.toString(op);
        // The callback must not be null; it is called on whatever thread runs this task.
        callback.onPaymentTransactionResult(success);
    }
}
