/*
 * Ties a country to its settings and region config. stop only sets the volatile stopped flag, so a
 * reader on another thread sees it without locking.
 */
package com.mivevia.payments;

/**
 * The payments of one country being kept in step with the server while payments are on; stopped
 * when the payments manager resets.
 */
public final class PaymentsSync {
    public final PaymentCountry country;
    public final PaymentSettings settings;
    public final PaymentRegionConfig config;
    public volatile boolean stopped;

    public PaymentsSync(PaymentCountry country, PaymentSettings settings, PaymentRegionConfig config) {
        this.country = country;
        this.settings = settings;
        this.config = config;
    }

    public void stop() {
        stopped = true;
    }
}
