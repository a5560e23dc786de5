/*
 * A single key and value; PaymentSuccess carries a list of these as its data.
 */
package com.mivevia.payments;

/**
 * One key and value of a country-specific operation's reply (for India, the UPI data).
 */
public class CountrySpecificData {
    public final String key;
    public final String value;

    public CountrySpecificData(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
