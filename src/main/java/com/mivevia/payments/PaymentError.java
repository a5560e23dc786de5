/*
 * Carries the server's error code and text and the request's action; toString prints all three.
 */
package com.mivevia.payments;

/**
 * A failed payment request: the server's code and text (code 6: the request could not be sent),
 * and the action of the request.
 */
public class PaymentError extends PaymentTransactionResult {
    public int code;
    public String text;
    public String action;

    @Override
    public String toString() {
        return "PaymentError[code=" + code + ", text=" + text + ", action=" + action + "]";
    }
}
