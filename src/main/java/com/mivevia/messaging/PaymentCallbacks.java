package com.mivevia.messaging;

import com.mivevia.payments.AccountPaymentMethod;
import com.mivevia.payments.BankAccount;
import com.mivevia.payments.PaymentAmount;
import com.mivevia.payments.PaymentTransaction;
import com.mivevia.payments.PendingTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment event receiver, mostly keyed by a jid string. No method has a default body.
 */
public interface PaymentCallbacks {
    void onStatusUpdate(String callId);

    /**
     * The list must be an ArrayList; a plain List will not compile here.
     */
    void onPendingListLoaded(String transactionId, ArrayList<PendingTransaction> list);

    void onRefundResolved(String transactionId, List<PaymentTransaction> activityList, PaymentAmount amount);

    void onMessageStatusChanged(String jid, String reqId, int status);

    void onPaymentMethodsLoaded(String jid, int count, List<BankAccount> imageList);

    void onMethodChange(String message, int status, String str);

    /**
     * The long str2 sits fifth, between two strings. Keep positional arguments aligned.
     */
    void onTransferRecorded(String jid, int TransferJid, String call, String str1, long str2, String callerId);

    void onAmountUpdate(String jid, int oldValue, int newValue);

    void onFeeUpdate(String jid, int fee, int currency, String amount);

    void onRequestCreated(String jid, long msg, String amount, AccountPaymentMethod type);

    void onNoteUpdated(String jid, int noteId, int paymentNoteId, String count);
}
