/*
 * Per-country payment setup: the activity class that sends a payment, and a fresh data store for a
 * bank method's country fields.
 */
package com.mivevia.payments;

/**
 * The payment country's configuration. Each bank method gets its own country data store.
 */
public class PaymentRegionConfig {
    public final PaymentCountry country;

    public PaymentRegionConfig(PaymentCountry country) {
        this.country = country;
    }

    /** The country's screen for sending a payment. */
    public Class<?> getSendPaymentActivity() {
        // Only INDIA has a screen; UNSET gets null, so callers must handle a null class.
        switch (country) {
            case INDIA:
                return com.mivevia.payments.ui.india.IndiaUPISendPaymentActivity.class;
            default:
                return null;
        }
    }

    public PaymentRegionConfigDataStore getDataStore() {
        // A new, empty store on every call, so no two methods share one.
        return new PaymentRegionConfigDataStore();
    }
}
