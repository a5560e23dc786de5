/*
 * Declares the manager operations that screens call. These cover reading the currency, sending
 * operations, method lists and payment requests with results through PaymentCallback, and storing
 * or reloading methods locally with an optional runnable.
 */
package com.mivevia.payments;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * What the payment screens ask of the payments manager: its currency, the server requests and the
 * local method updates.
 */
public interface PaymentsListener {
    Currency getCurrency();

    void sendCountrySpecificOperation(Bundle bundle, boolean flag, PaymentCallbacks.PaymentCallback callback);

    void sendGetPaymentMethods(PaymentCallbacks.PaymentCallback callback);

    void sendPaymentRequest(PaymentRequest request);

    void sendPaymentRequests(ArrayList<PaymentRequest> requests);

    void updatePaymentMethods(List<BankAccount> methods, Runnable runnable);

    void loadPaymentMethod(String credentialId);
}
