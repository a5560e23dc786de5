/*
 * A lazily created singleton over the private "payments" preferences file. Setup progress is a
 * single integer, setup_step, where each step number implies the ones below it. setComplete only
 * raises it, setStep sets it outright, and isComplete compares against it.
 */
package com.mivevia.payments;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivevia.core.AppContext;

/**
 * The payments preferences (file "payments"): the setup steps done (1: terms accepted, 2: a bank
 * account linked) and whether the settings screen still shows its education panel.
 */
public final class PaymentSettings {
    /**
     * volatile for the double-checked getInstance. The first call needs AppContext.instance to
     * already hold a context.
     */
    private static volatile PaymentSettings instance;
    public final SharedPreferences preferences;

    private PaymentSettings(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PaymentSettings getInstance() {
        if (instance == null) {
            synchronized (PaymentSettings.class) {
                if (instance == null) {
                    instance = new PaymentSettings(AppContext.instance.context.getSharedPreferences("payments", Context.MODE_PRIVATE));
                }
            }
        }
        return instance;
    }

    /** Setup is complete once every step is done. */
    public boolean isComplete() {
        return isComplete(2);
    }

    /** Whether the steps up to this one are done. */
    public boolean isComplete(int step) {
        // A missing value reads as 0, so before any setup isComplete(1) is false and isComplete(0)
        // is true.
        return preferences.getInt("setup_step", 0) >= step;
    }

    public void setComplete(int step) {
        // Never lowers the step: with 2 stored, setComplete(1) changes nothing.
        if (!isComplete(step)) {
            // apply writes to disk in the background, while later reads already see the new value.
            preferences.edit().putInt("setup_step", step).apply();
        }
    }

    /** Back to this step, as when the bank accounts are unlinked. */
    public void setStep(int step) {
        preferences.edit().putInt("setup_step", step).apply();
    }

    public void setShowPaymentsEducation(boolean show) {
        preferences.edit().putBoolean("show_payments_education", show).apply();
    }
}
