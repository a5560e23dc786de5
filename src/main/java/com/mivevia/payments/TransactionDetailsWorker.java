/*
 * Asks for the details of one transaction id on the executor thread. With no callback and no
 * scriptOp, the base run only sends the request and leaves the result to the payments response
 * handlers.
 */
package com.mivevia.payments;

import com.lanvedor.util.Log;

final class TransactionDetailsWorker extends PaymentsManager.CallbackWorker
{

    final PaymentsManager manager;
    final String transactionId;

    TransactionDetailsWorker(PaymentsManager paymentsmanager, String s)
    {
        paymentsmanager.super((String) null, (PaymentCallbacks.PaymentCallback) null);
        manager = paymentsmanager;
        transactionId = s;
    }

    @Override
    public final String sendRequest()
    {
        String s = manager.paymentsApi.sendGetTransactionDetails(transactionId);
        Log.i("PAY: PaymentsManager sendGetPaymentTransactionDetails sent request: " + (s != null ? "success" : "failed"));
        return s;
    }
}
