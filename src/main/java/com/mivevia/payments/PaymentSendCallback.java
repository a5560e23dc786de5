/*
 * sent is true once the server accepted the payment, and false on refusal or a failed send.
 */
package com.mivevia.payments;

/**
 * Told when a sent payment has reached the server (or could not).
 */
public interface PaymentSendCallback {
    void onPaymentSent(PaymentTransaction transaction, boolean sent);
}
