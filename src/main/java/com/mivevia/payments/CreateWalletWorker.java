/*
 * Sends a create-wallet request for a chat id and an amount on the executor thread. The wallet
 * method is also given to the base class, so a returned request id is filed with that method and
 * the callback.
 */
package com.mivevia.payments;

import com.lanvedor.util.Log;

public final class CreateWalletWorker extends PaymentsManager.CallbackWorker
{

    final PaymentsManager manager;
    final String chatId;
    final String amount;
    final AccountPaymentMethod method;

    public CreateWalletWorker(PaymentsManager paymentsmanager, BankAccount paymentmethod, PaymentCallbacks.PaymentCallback paymentcallback, String s, String s1, AccountPaymentMethod accountpaymentmethod)
    {
        paymentsmanager.super(paymentmethod, paymentcallback);
        manager = paymentsmanager;
        chatId = s;
        amount = s1;
        method = accountpaymentmethod;
    }

    @Override
    public final String sendRequest()
    {
        String s = manager.paymentsApi.sendCreateWallet(chatId, amount, method);
        Log.i("PAY: PaymentsManager createWallet sent request: " + (s != null ? "success" : "failed"));
        return s;
    }
}
