package com.mivevia.payments;

import com.mivevia.core.AppContext;
import com.mivevia.data.PaymentDataStore;

/**
 * Writes the texts of payment messages for the message store and the chat list. Only the single
 * instance is in the build so far: its members come with the payments manager (see README).
 */
public final class PaymentMessageFormatter {
    private static volatile PaymentMessageFormatter instance;
    public final AppContext appContext = AppContext.instance;
    public final PaymentDataStore transactionStore = PaymentDataStore.getInstance();
    public final PaymentTextHelper textHelper = new PaymentTextHelper();

    private PaymentMessageFormatter() {
    }

    public static PaymentMessageFormatter getInstance() {
        if (instance == null) {
            synchronized (PaymentMessageFormatter.class) {
                if (instance == null) {
                    instance = new PaymentMessageFormatter();
                }
            }
        }
        return instance;
    }
}
