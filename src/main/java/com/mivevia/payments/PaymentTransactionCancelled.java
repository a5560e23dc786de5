package com.mivevia.payments;

/**
 * The reply to a payment the user cancelled: nothing changed on the server.
 */
public class PaymentTransactionCancelled extends PaymentTransactionResult {
}
