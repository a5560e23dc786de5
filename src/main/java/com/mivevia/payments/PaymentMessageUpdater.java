/*
 * A Runnable that sends one stored payment message through PaymentsApi and finishes its
 * transaction from the reply. On success, the transaction takes the server's id, the message's key
 * and the status read from the reply's word. It is then stored, the methods are requested again,
 * and the send callback hears true. A refusal marks the transaction failed and the callback hears
 * false. A send that returns no request id also reports false at once.
 */
package com.mivevia.payments;

import android.content.ContentResolver;

import com.lanvedor.util.Log;
import com.mivevia.data.PaymentDataStore;
import com.mivevia.protocol.Message2;

/**
 * Sends a stored payment message's transaction to the server. The reply's transaction id and
 * status go into the transaction, which the data store then keeps, and the methods are asked for again
 * (the wallet's new balance); the send callback is told.
 */
public final class PaymentMessageUpdater implements Runnable {
    private final PaymentsApi api;
    private final ContentResolver contentResolver;
    private final Message2 message;

    public PaymentMessageUpdater(PaymentsApi api, ContentResolver contentResolver, Message2 message) {
        this.api = api;
        this.contentResolver = contentResolver;
        this.message = message;
    }

    @Override
    public void run() {
        // Final so the anonymous reply handler can reach it. That handler later changes this same
        // object.
        final PaymentTransaction transaction = message.paymentTransaction;
        String id = api.sendPayment(message, new PaymentsApi.Reply() {
            @Override
            public void onReply(String transactionId, String status, long timestamp) {
                transaction.setTransactionId(transactionId);
                transaction.setMessageKey(message.key);
                // The type is passed as the operation, so "pending" gives 102 for a sent payment
                // (1) and 402 for a received one (2). An unknown word gives 0.
                transaction.updateStatus(PaymentTransaction.statusFor(transaction.type, transaction.type, status), timestamp);
                message.paymentTransactionId = transactionId;
                // Runs after the id, key and status are set, so the store receives the transaction
                // with the reply's values.
                PaymentDataStore.getInstance().putTransaction(transaction);
                // the kept methods take the wallet's balance as the server now holds it
                api.sendGetPaymentMethods();
                if (transaction.sendCallback != null) {
                    transaction.sendCallback.onPaymentSent(transaction, true);
                }
            }

            @Override
            public void onError(int code, String text) {
                Log.w("PAY: PaymentMessageUpdater payment refused: " + code + " " + text);
                // The old timestamp is kept because a refusal brings none. "failed" is step 5, so
                // a sent payment becomes 105.
                transaction.updateStatus(PaymentTransaction.statusFor(transaction.type, transaction.type, "failed"), transaction.timestamp);
                if (transaction.sendCallback != null) {
                    transaction.sendCallback.onPaymentSent(transaction, false);
                }
            }
        });
        // A null id is taken as a send that did not go out, and is reported as false right away.
        if (id == null && transaction.sendCallback != null) {
            transaction.sendCallback.onPaymentSent(transaction, false);
        }
    }
}
