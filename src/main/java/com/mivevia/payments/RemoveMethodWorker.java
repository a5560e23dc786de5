/*
 * Sends a remove request for one payment method on the executor thread. The base class gets a null
 * scriptOp rather than the method, so a returned id is filed with the callback alone.
 */
package com.mivevia.payments;

import com.lanvedor.util.Log;

public final class RemoveMethodWorker extends PaymentsManager.CallbackWorker
{

    final PaymentsManager manager;
    final BankAccount method;

    public RemoveMethodWorker(PaymentsManager paymentsmanager, PaymentCallbacks.PaymentCallback paymentcallback, BankAccount paymentmethod)
    {
        paymentsmanager.super((String) null, paymentcallback);
        manager = paymentsmanager;
        method = paymentmethod;
    }

    @Override
    public final String sendRequest()
    {
        String s = manager.paymentsApi.sendRemoveMethod(method);
        Log.i("PAY: PaymentsManager removePaymentMethod sent request: " + (s != null ? "success" : "failed"));
        return s;
    }
}
