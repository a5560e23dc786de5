package com.mivevia.data;

import com.mivevia.payments.PaymentTransaction;
import com.mivevia.protocol.Message2;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The store of payment transactions. Only the single instance is in the build so far: its members
 * come with the payments manager (see README).
 */
public final class PaymentDataStore {
    private static volatile PaymentDataStore instance;
    /** The known transactions by their id. */
    private final ConcurrentHashMap<String, PaymentTransaction> transactions = new ConcurrentHashMap<>();

    private PaymentDataStore() {
    }

    public static PaymentDataStore getInstance() {
        if (instance == null) {
            synchronized (PaymentDataStore.class) {
                if (instance == null) {
                    instance = new PaymentDataStore();
                }
            }
        }
        return instance;
    }

    public void putTransaction(PaymentTransaction transaction) {
        this.transactions.put(transaction.id, transaction);
    }

    /** The transaction with this id, if it belongs to the message with this key (or to none yet). */
    public PaymentTransaction getTransaction(Message2.MessageKey key, String transactionId) {
        PaymentTransaction transaction = this.transactions.get(transactionId);
        if (transaction == null || (transaction.messageId != null && !transaction.messageId.equals(key.id))) {
            return null;
        }
        return transaction;
    }
}
