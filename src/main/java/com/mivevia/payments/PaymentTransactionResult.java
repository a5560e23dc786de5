/*
 * Base of every payment reply result; accepted marks the terms.
 */
package com.mivevia.payments;

/**
 * What a payment request's reply hands its callback; accepted tells whether the terms were accepted.
 */
public class PaymentTransactionResult {
    public boolean accepted;
}
