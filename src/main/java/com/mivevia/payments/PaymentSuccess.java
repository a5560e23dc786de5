/*
 * Passed through onPaymentTransactionResult. Both fields are public and stay null unless set.
 */
package com.mivevia.payments;

import java.util.ArrayList;

/**
 * A successful payment request: its action and the country-specific data of the reply.
 */
public class PaymentSuccess extends PaymentTransactionResult {
    public String action;
    public ArrayList<CountrySpecificData> data;
}
