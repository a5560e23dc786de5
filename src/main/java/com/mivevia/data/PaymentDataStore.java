/*
 * Holds payment transactions in memory, keyed by transaction id, and ties each one to a message's
 * key id when a message stores or updates it. storeTransaction and updateTransactionStatus both
 * read the transaction off the message, set its messageId and put it in the map.
 * getTransaction(key, id) then returns it only for the matching key. The map starts empty in each
 * process, and clear empties it.
 */
package com.mivevia.data;

import com.mivevia.payments.PaymentRegionConfig;
import com.mivevia.payments.PaymentTransaction;
import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store of payment transactions. Only the single instance is in the build so far: its members
 * come with the payments manager (see README).
 */
public final class PaymentDataStore {
    /**
     * Created lazily with double-checked locking; volatile makes the constructed object visible to
     * threads that skip the lock.
     */
    private static volatile PaymentDataStore instance;
    /** The known transactions by their id. */
    private final ConcurrentHashMap<String, PaymentTransaction> transactions = new ConcurrentHashMap<>();

    /** Set by the payments manager once payments are on. */
    public volatile PaymentRegionConfig regionConfig;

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
        // A transaction not yet tied to a message (null messageId) is returned for any key. One
        // tied to another message id gives null. Only key.id is compared, not the chat.
        if (transaction == null || (transaction.messageId != null && !transaction.messageId.equals(key.id))) {
            return null;
        }
        return transaction;
    }

    /**
     * Keeps the message's changed transaction under its id, tied to the message's key id. False
     * when the message has no transaction with an id, or an older one than the message's time.
     */
    public boolean updateTransactionStatus(Message2 message, int oldStatus, long messageTimestamp) {
        PaymentTransaction transaction = message.paymentTransaction;
        // A transaction older than the message's time is rejected; equal timestamps pass.
        if (transaction == null || transaction.id == null || transaction.timestamp < messageTimestamp) {
            return false;
        }
        // Setting the id ties the transaction to this message even if it was tied to another one
        // before.
        transaction.setMessageId(message.key.id);
        putTransaction(transaction);
        return true;
    }

    /** Keeps the message's new transaction, unless one with its id is kept and replace is false: 1 when kept, else -1. */
    public long storeTransaction(Message2 message, boolean replace) {
        PaymentTransaction transaction = message.paymentTransaction;
        // With replace false, an id already in the map is kept and the message's transaction is
        // dropped. With replace true, the new object overwrites the old one.
        if (transaction == null || transaction.id == null || (!replace && this.transactions.containsKey(transaction.id))) {
            return -1;
        }
        transaction.setMessageId(message.key.id);
        putTransaction(transaction);
        return 1;
    }

    /** Transactions can be kept once payments are on. */
    public boolean isAvailable() {
        return regionConfig != null;
    }

    /** The newest transactions first, at most limit of them (all when limit is negative). */
    public List<PaymentTransaction> getTransactions(int limit) {
        List<PaymentTransaction> list = new ArrayList<>(this.transactions.values());
        // Sorting a snapshot of the map's values keeps concurrent puts from disturbing the sort.
        Collections.sort(list, (a, b) -> Long.compare(b.timestamp, a.timestamp));
        // With 5 transactions, limit 3 returns the newest 3 as a new list, limit 0 an empty list,
        // and limit 7 or -1 all 5.
        return limit < 0 || list.size() <= limit ? list : new ArrayList<>(list.subList(0, limit));
    }

    public List<PaymentTransaction> getRecentTransactions(int limit) {
        return getTransactions(limit);
    }

    public PaymentTransaction getTransaction(String id) {
        // A null id returns null without reaching the map, since ConcurrentHashMap.get throws on a
        // null key.
        return id == null ? null : this.transactions.get(id);
    }

    public void clear() {
        this.transactions.clear();
    }
}
