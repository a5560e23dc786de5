/*
 * Sends the sendTosAccepted request on the executor thread. A returned id is filed with the
 * callback, and a null id reports error 6 to it through the base run.
 */
package com.mivevia.payments;

import com.lanvedor.util.Log;

public final class TosAcceptedWorker extends PaymentsManager.CallbackWorker
{

    final PaymentsManager manager;

    public TosAcceptedWorker(PaymentsManager paymentsmanager, PaymentCallbacks.PaymentCallback paymentcallback)
    {
        paymentsmanager.super((String) null, paymentcallback);
        manager = paymentsmanager;
    }

    @Override
    public final String sendRequest()
    {
        String s = manager.paymentsApi.sendTosAccepted();
        Log.i("PAY: PaymentsManager sendPaymentsTosAccepted sent request: " + (s != null ? "success" : "failed"));
        return s;
    }
}
