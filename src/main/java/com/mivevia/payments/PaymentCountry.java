package com.mivevia.payments;

/**
 * The countries payments run in, by ISO code and by the calling code of a phone number.
 */
public enum PaymentCountry {
    UNSET(null, null),
    INDIA("IN", "91");

    public final String countryCode;
    public final String callingCode;

    PaymentCountry(String countryCode, String callingCode) {
        this.countryCode = countryCode;
        this.callingCode = callingCode;
    }

    public static PaymentCountry fromCode(String countryCode) {
        for (PaymentCountry country : values()) {
            if (country.countryCode != null && country.countryCode.equalsIgnoreCase(countryCode)) {
                return country;
            }
        }
        return UNSET;
    }

    /** The country of a phone number written with its calling code ("+91 ..." or "91..."). */
    public static PaymentCountry getCountry(String phoneNumber) {
        String digits = phoneNumber == null ? "" : phoneNumber.replaceAll("[^0-9]", "");
        for (PaymentCountry country : values()) {
            if (country.callingCode != null && digits.startsWith(country.callingCode)) {
                return country;
            }
        }
        return UNSET;
    }
}
