/*
 * A lazily built singleton that turns an expiry result code into a warning line in the log and
 * does nothing else with it.
 */
package com.mivevia.core;

import com.lanvedor.util.Log;

/**
 * Receives the result codes of the build-expiry checks; ExpiryReceiver reports 11 when the
 * build-age check fails.
 */
public final class ExpiryConfig {
    private static volatile ExpiryConfig instance;

    private ExpiryConfig() {
    }

    public static ExpiryConfig getInstance() {
        if (instance == null) {
            synchronized (ExpiryConfig.class) {
                if (instance == null) {
                    instance = new ExpiryConfig();
                }
            }
        }
        return instance;
    }

    public void report(int code) {
        // Logs e.g. "expiry/report 11" for code 11.
        Log.w("expiry/report " + code);
    }
}
