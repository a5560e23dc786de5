package com.mivevia.payments;

/**
 * The payment country's configuration. Each bank method gets its own country data store.
 */
public class PaymentRegionConfig {
    public final PaymentCountry country;

    public PaymentRegionConfig(PaymentCountry country) {
        this.country = country;
    }

    public PaymentRegionConfigDataStore getDataStore() {
        return new PaymentRegionConfigDataStore();
    }
}
