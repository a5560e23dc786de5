package com.mivevia.payments;

/**
 * The error codes a setup flow has met: the primary and secondary steps' codes and the last one.
 */
public class PaymentStates {
    public int primaryErrorCode;
    public int secondaryErrorCode;
    public int lastError;

    public int getPrimaryErrorCode() {
        return primaryErrorCode;
    }

    public int getSecondaryErrorCode() {
        return secondaryErrorCode;
    }
}
