package com.mivevia.data;

/**
 * The store of payment transactions. Only the single instance is in the build so far: its members
 * come with the payments manager (see README).
 */
public final class PaymentDataStore {
    private static volatile PaymentDataStore instance;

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
}
