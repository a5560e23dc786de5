/*
 * Runs the UPI setup steps on a private HandlerThread started in the constructor. Each step
 * becomes a Bundle of attributes that the manager sends as a country specific operation. Each
 * request carries a StepCallback named after its step: it records failures in
 * PaymentsConfig.INSTANCE.states and forwards results to listener only while listener is non-null.
 * bindDevice checks that failure record to decide whether to delay. toBankAccounts turns a reply's
 * flat key/value data into BankAccount objects.
 */
package com.mivevia.payments.requests;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.mivevia.payments.BankAccount;
import com.mivevia.payments.CountrySpecificData;
import com.mivevia.payments.PaymentCallbacks;
import com.mivevia.payments.PaymentError;
import com.mivevia.payments.PaymentSuccess;
import com.mivevia.payments.PaymentTransactionResult;
import com.mivevia.payments.PaymentsConfig;
import com.mivevia.payments.PaymentsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The UPI setup's requests (binding the device, the accounts held at a bank), sent as country
 * specific operations from its own thread. A failure is counted in PaymentsConfig's states under
 * its step; the reply goes to the listener (on the main thread, where replies come) while it is set.
 */
public final class PaymentsRequestHandler {
    public interface Callback {
        /** The accounts at the bank (empty when it holds none), or null and the error. */
        void onBankAccountsList(ArrayList<BankAccount> list, PaymentError paymentError);

        /** Null when the device is bound. */
        void onDeviceBinding(PaymentError paymentError);
    }

    /** A binding tried again waits this long, so that the service can take the first one in. */
    static final long RETRY_DELAY_MS = 1000L;
    final PaymentsManager manager;
    /**
     * Public and checked on every reply, so setting it to null stops delivery while failures are
     * still counted.
     */
    public Callback listener;
    public final HandlerThread handlerThread = new HandlerThread("PaymentsRequestHandler");
    /**
     * Bound to handlerThread's looper, so posted sends run on that thread rather than the
     * caller's.
     */
    public final Handler handler;

    public PaymentsRequestHandler(PaymentsManager manager, Callback listener) {
        this.manager = manager;
        this.listener = listener;
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that is not alive.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /** Binds the device over the route in use; a retry (after a failure) is sent after a delay. */
    public void bindDevice() {
        final PaymentsConfig config = PaymentsConfig.INSTANCE;
        final Bundle operation = new Bundle();
        operation.putString("action", "bind-device");
        // The route is read when bindDevice is called, not when the post runs, so an entryIndex
        // outside ENTRIES throws here on the caller's thread.
        operation.putString("route", PaymentsConfig.ENTRIES[config.entryIndex]);
        handler.postDelayed(() -> manager.sendCountrySpecificOperation(operation, true, new StepCallback("upi-bind-device") {
            @Override
            void onReply(PaymentSuccess success, PaymentError error) {
                listener.onDeviceBinding(error);
            }
        }), config.states.hasFailed("upi-bind-device") ? RETRY_DELAY_MS : 0);
    }

    /** Asks for the accounts held at the bank; each one comes with the bank's code, name and logo. */
    public void sendGetBankAccounts(final BankAccount bank) {
        final Bundle operation = new Bundle();
        operation.putString("action", "get-accounts");
        // Only the bank code goes into the request; the whole bank object is kept so
        // toBankAccounts can copy its name and logo.
        operation.putString("bank-code", bank.bankCode);
        handler.post(() -> manager.sendCountrySpecificOperation(operation, false, new StepCallback("upi-get-accounts") {
            @Override
            void onReply(PaymentSuccess success, PaymentError error) {
                // On failure success is null, so the list is null and error carries the cause.
                listener.onBankAccountsList(success == null ? null : toBankAccounts(success.data, bank), error);
            }
        }));
    }

    /**
     * The banks (a "bank-code" item starts each, "bank-name" and "bank-logo" follow) or the
     * accounts at bank (an "account-number" item each) of a reply's data.
     */
    public static ArrayList<BankAccount> toBankAccounts(List<CountrySpecificData> data, BankAccount bank) {
        ArrayList<BankAccount> list = new ArrayList<>();
        BankAccount item = null;
        // For example, bank-code=A, bank-name=X, bank-code=B gives two items: A named X, and B
        // with no name. With bank given, account-number=1 and account-number=2 give two items that
        // each copy bank's code, name and logo and then set their number. Entries before the first
        // bank-code or account-number are skipped.
        for (CountrySpecificData entry : data) {
            if ("bank-code".equals(entry.key) || "account-number".equals(entry.key)) {
                list.add(item = new BankAccount());
                if (bank != null) {
                    item.bankCode = bank.bankCode;
                    item.bankName = bank.bankName;
                    item.bankLogoUrl = bank.bankLogoUrl;
                }
            }
            if (item == null) {
                continue;
            }
            switch (entry.key) {
                case "bank-code":
                    item.bankCode = entry.value;
                    break;
                case "bank-name":
                    item.bankName = entry.value;
                    break;
                case "bank-logo":
                    item.bankLogoUrl = entry.value;
                    break;
                case "account-number":
                    item.accountNumber = entry.value;
                    break;
            }
        }
        return list;
    }

    /** Counts a failure of the step and hands the reply on while there is a listener. */
    abstract class StepCallback implements PaymentCallbacks.PaymentCallback {
        final String step;

        StepCallback(String step) {
            this.step = step;
        }

        abstract void onReply(PaymentSuccess success, PaymentError error);

        @Override
        public void onPaymentTransactionResult(PaymentTransactionResult result) {
            // The result is cast to PaymentSuccess; a success leaves the failure record untouched.
            if (listener != null) {
                onReply((PaymentSuccess) result, null);
            }
        }

        @Override
        public void onPaymentNetworkError(PaymentError error) {
            // Network errors take the same path, so they also count as a failure of the step and
            // delay the next binding.
            onPaymentResponseError(error);
        }

        @Override
        public void onPaymentResponseError(PaymentError error) {
            // The failure is recorded even when there is no listener, so a later bindDevice still
            // sees it.
            PaymentsConfig.INSTANCE.states.addFailure(step, error.code);
            if (listener != null) {
                onReply(null, error);
            }
        }
    }
}
