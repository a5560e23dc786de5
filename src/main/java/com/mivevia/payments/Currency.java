/*
 * Currencies with their ISO code, country code and fraction digits. Symbols and display names come
 * from java.util.Currency, and fromCode accepts either kind of code.
 */
package com.mivevia.payments;

/**
 * The currencies payments run in. A currency is found by its own code or by its country's code.
 */
public enum Currency {
    UNSET(null, null, 0),
    INR("INR", "IN", 2);

    public final String code;
    public final String countryCode;
    public final int fractionScale;

    Currency(String code, String countryCode, int fractionScale) {
        this.code = code;
        this.countryCode = countryCode;
        this.fractionScale = fractionScale;
    }

    /** The amount in this currency, with its symbol ("₹50.00") or without ("50.00"). */
    public String format(Amount amount, boolean withSymbol) {
        // The symbol is taken for an English locale in the currency's own country and put in front
        // of the amount's toString.
        return withSymbol ? java.util.Currency.getInstance(code).getSymbol(new java.util.Locale("en", countryCode)) + amount : amount.toString();
    }

    public String format(Amount amount) {
        return format(amount, true);
    }

    public String getDisplayName() {
        return java.util.Currency.getInstance(code).getDisplayName();
    }

    public static Currency fromCode(String code) {
        for (Currency currency : values()) {
            // UNSET is skipped because its code is null, so an unmatched code falls through to
            // UNSET. Case is ignored, so "inr", "INR" and "in" all give INR.
            if (currency.code != null && (currency.code.equalsIgnoreCase(code) || currency.countryCode.equalsIgnoreCase(code))) {
                return currency;
            }
        }
        return UNSET;
    }
}
