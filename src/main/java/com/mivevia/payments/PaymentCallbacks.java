/*
 * Tracks in-flight payment requests by request id across maps that share those ids. entries holds
 * each callback, methods or actions holds what the request was for, and transactions holds the
 * payments awaiting replies. addTransaction also marks the latest cash-in (type 100) or cash-out
 * (type 200). Later updates can then be matched with isCashIn or isCashOut and taken out with
 * removeCashIn or removeCashOut. Every method synchronizes on this object, so the maps and the two
 * ids change together, and clear wipes all of them at once.
 */
package com.mivevia.payments;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment requests waiting for their reply, by request id: each one's callback, and the method
 * or action it was sent for. Besides, the transactions sent or topped up by id, and the one cash-in
 * and one cash-out that may be under way.
 */
public final class PaymentCallbacks {
    /** What a payment request's sender is told. */
    public interface PaymentCallback {
        /** The request could not be sent, or the connection went before its reply. */
        void onPaymentNetworkError(PaymentError error);

        void onPaymentTransactionResult(PaymentTransactionResult result);

        /** The server refused the request. */
        void onPaymentResponseError(PaymentError error);
    }

    public final Map<String, PaymentCallback> entries = new HashMap<>();
    private final Map<String, BankAccount> methods = new HashMap<>();
    private final Map<String, String> actions = new HashMap<>();
    private final Map<String, PaymentTransaction> transactions = new HashMap<>();
    private String cashInId;
    private String cashOutId;

    public synchronized boolean hasCallbacks() {
        return !entries.isEmpty();
    }

    public synchronized PaymentCallback getCallback(String id) {
        return entries.get(id);
    }

    public synchronized String getAction(String id) {
        return actions.get(id);
    }

    /**
     * A later request with the same id replaces both its callback and its method.
     */
    public synchronized void addCallback(String id, BankAccount method, PaymentCallback callback) {
        entries.put(id, callback);
        methods.put(id, method);
    }

    /**
     * Same as the overload above, but records an action string in place of a method. Both
     * overloads share the entries map, so ids must not clash between them.
     */
    public synchronized void addCallback(String id, String action, PaymentCallback callback) {
        entries.put(id, callback);
        actions.put(id, action);
    }

    /**
     * Only the callback goes. The method or action kept under the id stays until removeMethod or
     * clear.
     */
    public synchronized PaymentCallback removeCallback(String id) {
        return entries.remove(id);
    }

    public synchronized BankAccount removeMethod(String id) {
        return methods.remove(id);
    }

    /** Every pending request answers to this callback from now on. */
    public synchronized void setCallback(PaymentCallback callback) {
        // setValue on the entry set keeps every id paired with its method or action. With no
        // pending requests, the callback is stored nowhere and later requests don't get it.
        for (Map.Entry<String, PaymentCallback> entry : entries.entrySet()) {
            entry.setValue(callback);
        }
    }

    /** Keeps a transaction under the id its replies come with; a cash-in (type 100) or cash-out (200) becomes the one under way. */
    public synchronized void addTransaction(String id, PaymentTransaction transaction, PaymentCallback callback) {
        transactions.put(id, transaction);
        // A null callback leaves any callback already under this id in place.
        if (callback != null) {
            entries.put(id, callback);
        }
        // A second cash-in replaces cashInId, so only the latest is under way. The earlier
        // transaction stays in the map under its own id.
        if (transaction.type == 100) {
            cashInId = id;
        } else if (transaction.type == 200) {
            cashOutId = id;
        }
    }

    public synchronized PaymentTransaction getTransaction(String id) {
        return transactions.get(id);
    }

    public synchronized PaymentTransaction getCashIn() {
        return cashInId == null ? null : transactions.get(cashInId);
    }

    public synchronized boolean isCashIn(String id) {
        // Called on the argument, which must not be null. With no cash-in under way the result is
        // false.
        return id.equals(cashInId);
    }

    public synchronized PaymentTransaction removeCashIn() {
        // Removes only the transaction; a callback under the same id stays in entries. With no
        // cash-in under way this returns null.
        PaymentTransaction cashIn = cashInId == null ? null : transactions.remove(cashInId);
        cashInId = null;
        return cashIn;
    }

    public synchronized PaymentTransaction getCashOut() {
        return cashOutId == null ? null : transactions.get(cashOutId);
    }

    public synchronized boolean isCashOut(String id) {
        return id.equals(cashOutId);
    }

    public synchronized PaymentTransaction removeCashOut() {
        PaymentTransaction cashOut = cashOutId == null ? null : transactions.remove(cashOutId);
        cashOutId = null;
        return cashOut;
    }

    public synchronized void clear() {
        entries.clear();
        methods.clear();
        actions.clear();
        transactions.clear();
        cashInId = null;
        cashOutId = null;
    }
}
