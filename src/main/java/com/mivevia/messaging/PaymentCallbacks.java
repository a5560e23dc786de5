/*
 * Payment callback contract in which every method takes a String as its first argument, followed
 * by results such as transaction lists, bank accounts or country data.
 */
package com.mivevia.messaging;

import com.mivevia.payments.AccountPaymentMethod;
import com.mivevia.payments.BankAccount;
import com.mivevia.payments.CountrySpecificData;
import com.mivevia.payments.PaymentTransaction;
import com.mivevia.payments.TransactionQueryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment event receiver (the payments manager), keyed by the request id. No method has a default body.
 */
public interface PaymentCallbacks {
    void onRecvPaymentCreateAccount(String callId);

    /**
     * Receives the country data as a concrete ArrayList, while onRecvPaymentTransactionsSuccess
     * and onRecvPaymentMethodSuccess use the List interface.
     */
    void onRecvPaymentCountrySpecificOperation(String transactionId, ArrayList<CountrySpecificData> list);

    void onRecvPaymentTransactionsSuccess(String transactionId, List<PaymentTransaction> activityList, TransactionQueryInfo amount);

    /**
     * Carries a separate reqId after the jid, unlike the other methods here.
     */
    void onRecvPaymentMethodValidateBinResponse(String jid, String reqId, int status);

    void onRecvPaymentMethodSuccess(String jid, int count, List<BankAccount> imageList);

    void onMethodChange(String message, int status, String str);

    void onRecvPaymentCashInOutResponse(String jid, int TransferJid, String call, String str1, long str2, String callerId);

    void onAmountUpdate(String jid, int oldValue, int newValue);

    void onFeeUpdate(String jid, int fee, int currency, String amount);

    void onRecvPaymentCashInOutUpdate(String jid, long msg, String amount, AccountPaymentMethod type);

    void onNoteUpdated(String jid, int noteId, int paymentNoteId, String count);
}
