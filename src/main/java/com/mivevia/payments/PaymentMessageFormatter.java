package com.mivevia.payments;

/**
 * Writes the texts of payment messages for the message store and the chat list. Only the single
 * instance is in the build so far: its members come with the payments manager (see README).
 */
public final class PaymentMessageFormatter {
    private static volatile PaymentMessageFormatter instance;

    private PaymentMessageFormatter() {
    }

    public static PaymentMessageFormatter getInstance() {
        if (instance == null) {
            synchronized (PaymentMessageFormatter.class) {
                if (instance == null) {
                    instance = new PaymentMessageFormatter();
                }
            }
        }
        return instance;
    }
}
