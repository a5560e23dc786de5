/*
 * Finds a payment country from its ISO code or from a phone number's calling code, falling back to
 * UNSET when nothing matches. Each country also carries its primary payment type and whether a
 * secondary method (type 1 or 2) may be used when there is no primary one.
 */
package com.mivevia.payments;

/**
 * The countries payments run in, by ISO code and by the calling code of a phone number.
 */
public enum PaymentCountry {
    UNSET(null, null, 0, false),
    /** Pays from the wallet (type 3), topped up from a linked bank account or debit card. */
    INDIA("IN", "91", 3, true);

    public final String countryCode;
    public final String callingCode;
    public final int primaryPaymentType;
    public final boolean useSecondaryPaymentMethodIfNoPrimary;

    PaymentCountry(String countryCode, String callingCode, int primaryPaymentType, boolean useSecondaryPaymentMethodIfNoPrimary) {
        this.countryCode = countryCode;
        this.callingCode = callingCode;
        this.primaryPaymentType = primaryPaymentType;
        this.useSecondaryPaymentMethodIfNoPrimary = useSecondaryPaymentMethodIfNoPrimary;
    }

    public static PaymentCountry fromCountryCode(String countryCode) {
        return fromCode(countryCode);
    }

    /** A debit card or a bank account can pay what the primary method can't. */
    public boolean isSecondaryPaymentType(int type) {
        // UNSET accepts no type at all, not even 1 or 2.
        return this != UNSET && (type == 1 || type == 2);
    }

    public static PaymentCountry fromCode(String countryCode) {
        for (PaymentCountry country : values()) {
            // UNSET is skipped because its code is null. Matching ignores case, so "in" gives
            // INDIA.
            if (country.countryCode != null && country.countryCode.equalsIgnoreCase(countryCode)) {
                return country;
            }
        }
        return UNSET;
    }

    /** The country of a phone number written with its calling code ("+91 ..." or "91..."). */
    public static PaymentCountry getCountry(String phoneNumber) {
        // Non-digits are stripped, so "+91 12345" becomes "9112345" and starts with "91". A null
        // number becomes empty and gives UNSET. Any digit run starting with a calling code
        // matches, with or without the plus.
        String digits = phoneNumber == null ? "" : phoneNumber.replaceAll("[^0-9]", "");
        for (PaymentCountry country : values()) {
            if (country.callingCode != null && digits.startsWith(country.callingCode)) {
                return country;
            }
        }
        return UNSET;
    }
}
