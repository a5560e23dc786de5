/*
 * Asks the server, on the executor thread, to make the method with the given id the default. The
 * only constructor fixes isDefault to true, and a returned request id is filed with the callback
 * and a null scriptOp.
 */
package com.mivevia.payments;

import com.lanvedor.util.Log;

public final class SetDefaultMethodWorker extends PaymentsManager.CallbackWorker
{

    final PaymentsManager manager;
    final String methodId;
    final boolean isDefault;

    public SetDefaultMethodWorker(PaymentsManager paymentsmanager, PaymentCallbacks.PaymentCallback paymentcallback, String s)
    {
        paymentsmanager.super((String) null, paymentcallback);
        manager = paymentsmanager;
        methodId = s;
        isDefault = true;
    }

    @Override
    public final String sendRequest()
    {
        String s = manager.paymentsApi.sendSetDefaultMethod(methodId, isDefault);
        Log.i("PAY: PaymentsManager sendSetDefaultPaymentMethod sent request: " + (s != null ? "success" : "failed"));
        return s;
    }
}
