/*
 * Stores what payment replies carry, and runs the related store work on AsyncTask threads.
 * handleTransactions and updateMethods write on the caller's thread. Each nested task takes the
 * handler, uses its methodStore or dataStore for one read or write in doInBackground, and hands
 * any result or runnable back on the main thread in onPostExecute. updateMethods must store the
 * new list before it reads the secondary method, since that read decides whether a default-method
 * request goes out. Payment requests leave through the static sendRequest, which only logs the id
 * that PaymentsApi returns.
 */
package com.mivevia.payments;

import android.os.AsyncTask;

import com.lanvedor.util.Log;
import com.mivevia.data.PaymentDataStore;
import com.mivevia.data.PaymentMethodStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what the server's payment replies bring: transactions in the data store, methods in the
 * method store. Its tasks do the same off the main thread.
 */
public final class PaymentTransactionHandler {
    /**
     * Shared by the nested tasks, which reach the stores through the handler instance they are
     * given.
     */
    final PaymentMethodStore methodStore;
    final PaymentRegionConfig config;
    final PaymentDataStore dataStore;

    public PaymentTransactionHandler(PaymentMethodStore methodStore, PaymentRegionConfig config, PaymentDataStore dataStore) {
        this.methodStore = methodStore;
        this.config = config;
        this.dataStore = dataStore;
    }

    /** Keeps each transaction that has an id; one already kept is replaced. */
    public void handleTransactions(List<PaymentTransaction> transactions) {
        // A transaction without an id is dropped, so an all-null-id list changes nothing; a null
        // list throws NullPointerException.
        for (PaymentTransaction transaction : transactions) {
            if (transaction.id != null) {
                dataStore.putTransaction(transaction);
            }
        }
    }

    /**
     * Keeps the methods, then runs runnable (may be null). While no bank account is the default,
     * the one payments take (the first) is made the default at the server.
     */
    public void updateMethods(List<BankAccount> methods, Runnable runnable) {
        // The store must be written first, because getSecondaryMethod reads it and has to see the
        // new list.
        methodStore.putMethods(methods);
        BankAccount secondary = methodStore.getSecondaryMethod();
        // Only a BankPaymentMethod whose defaultDebit is not 2 triggers the request; other types
        // skip it, and so does a null secondary, since instanceof is false for null. The call
        // passes a null callback.
        if (secondary instanceof BankPaymentMethod && ((BankPaymentMethod) secondary).defaultDebit != 2) {
            PaymentsManager.getInstance().sendSetDefaultPaymentMethod(secondary.credentialId, null);
        }
        // Runs on the caller's thread, after the store write and after any
        // sendSetDefaultPaymentMethod call has returned.
        if (runnable != null) {
            runnable.run();
        }
    }

    /** Sends one payment request through the payments api and logs the reply. */
    static void sendRequest(PaymentRequest request) {
        // sendPaymentRequest returns the request id, or null when sending failed, so the log line
        // shows which of the two happened.
        Log.i("PAY: sending payment request to " + request.receiverJid + ": " + PaymentsApi.instance.sendPaymentRequest(request));
    }

    /** Looks a transaction up in the data store and hands it (or null) to its callback. */
    public static final class FetchTransactionTask extends AsyncTask<Void, Void, PaymentTransaction> {
        private final PaymentTransactionHandler handler;
        private final CashInLookupCallback callback;
        private final String id;
        private final long timestamp;
        private final boolean terminal;

        public FetchTransactionTask(PaymentTransactionHandler handler, CashInLookupCallback callback, String id, long timestamp, boolean terminal) {
            this.handler = handler;
            this.callback = callback;
            this.id = id;
            this.timestamp = timestamp;
            this.terminal = terminal;
        }

        @Override
        protected PaymentTransaction doInBackground(Void... params) {
            // The timestamp moves forward only when the caller marks the event terminal and its
            // time is newer. For example, a stored 5000 with 8000 becomes 8000, while 3000 leaves
            // 5000. The task writes nothing back to dataStore.
            PaymentTransaction transaction = handler.dataStore.getTransaction(id);
            if (transaction != null && timestamp > transaction.timestamp && terminal) {
                transaction.timestamp = timestamp;
            }
            return transaction;
        }

        @Override
        protected void onPostExecute(PaymentTransaction transaction) {
            // Runs on the main thread; the callback gets null when no transaction has the id.
            callback.onTransaction(transaction);
        }
    }

    /** Sends payment requests to chats through the payments api. */
    public static final class SendRequestsTask extends AsyncTask<Void, Void, Void> {
        private final PaymentTransactionHandler handler;
        private final ArrayList<PaymentRequest> requests;

        public SendRequestsTask(PaymentTransactionHandler handler, ArrayList<PaymentRequest> requests) {
            this.handler = handler;
            this.requests = requests;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Requests go out one after another on this background thread. A failed send shows
            // only as a null id in the log, and the loop carries on.
            for (PaymentRequest request : requests) {
                sendRequest(request);
            }
            return null;
        }
    }

    /**
     * Sends a single payment request off the main thread through sendRequest.
     */
    public static final class SendRequestTask extends AsyncTask<Void, Void, Void> {
        private final PaymentTransactionHandler handler;
        private final PaymentRequest request;

        public SendRequestTask(PaymentTransactionHandler handler, PaymentRequest request) {
            this.handler = handler;
            this.request = request;
        }

        @Override
        protected Void doInBackground(Void... params) {
            sendRequest(request);
            return null;
        }
    }

    /** Tells the method store's observer about one method again, so screens showing it reload. */
    public static final class GetMethodTask extends AsyncTask<Void, Void, Void> {
        private final PaymentTransactionHandler handler;
        private final String credentialId;

        public GetMethodTask(PaymentTransactionHandler handler, String credentialId) {
            this.handler = handler;
            this.credentialId = credentialId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A credential id that is not in the store yields null, and then nothing is written,
            // so no reload is triggered.
            BankAccount method = handler.methodStore.getMethod(credentialId);
            if (method != null) {
                List<BankAccount> methods = new ArrayList<>();
                methods.add(method);
                handler.methodStore.putMethods(methods);
            }
            return null;
        }
    }

    /** Forgets every method and transaction: payments were switched off. */
    public static final class ResetTask extends AsyncTask<Void, Void, Void> {
        private final PaymentTransactionHandler handler;

        public ResetTask(PaymentTransactionHandler handler) {
            this.handler = handler;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Methods are cleared before transactions, both on the task's background thread, with
            // no main-thread step afterwards.
            handler.methodStore.clear();
            handler.dataStore.clear();
            return null;
        }
    }

    /** The server listed no methods: forget them, then run runnable (may be null). */
    public static final class ClearMethodsTask extends AsyncTask<Void, Void, Void> {
        private final PaymentTransactionHandler handler;
        private final Runnable runnable;

        public ClearMethodsTask(PaymentTransactionHandler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        protected Void doInBackground(Void... params) {
            handler.methodStore.clear();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
