/*
 * Wraps the default shared preferences in a lazily built singleton and builds the keys of the data
 * usage counters; every write goes through edit() and apply(), so it reaches disk in the
 * background.
 */
package com.mivevia.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default shared preferences.
 */
public final class AppPreferences {
    private static volatile AppPreferences instance;
    public final SharedPreferences sharedPreferences;

    private AppPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    // Needs AppContext.init to have run, since the default preferences are opened
                    // from that context.
                    instance = new AppPreferences(PreferenceManager.getDefaultSharedPreferences(AppContext.instance.context));
                }
            }
        }
        return instance;
    }

    /**
     * The key of a data usage value for one category, e.g. "data_usage_sent_media".
     */
    public static String usageKey(String name, String category) {
        return name + "_" + category;
    }

    /**
     * The key of a data usage counter for one category on one network, e.g.
     * "data_usage_sent_mobile_media".
     */
    public static String counterKey(String name, String category, String network) {
        return usageKey("data_usage_" + name + "_" + network, category);
    }

    /** Sets the category's received and sent counters on the network. */
    public void setCounter(long value, String category, String network) {
        // Both directions get the same value in one edit, so a reset writes them together.
        edit().putLong(counterKey("received", category, network), value).putLong(counterKey("sent", category, network), value).apply();
    }

    public void removeCounter(long value, String category, String network) {
        // Removes both directions' keys in one edit; later reads get whatever default the reader
        // passes.
        edit().remove(counterKey("received", category, network)).remove(counterKey("sent", category, network)).apply();
    }

    /**
     * Each call returns a new editor; its changes take effect only after its apply or commit.
     */
    public SharedPreferences.Editor edit() {
        return this.sharedPreferences.edit();
    }

    /**
     * Drawn again at each day's data usage rollover.
     */
    public boolean isDataUsageEnabled() {
        // False until the setting is first written.
        return this.sharedPreferences.getBoolean("data_usage_logging_enabled", false);
    }

    public void setGroupTipState(int state) {
        edit().putInt("create_group_tip_state", state).apply();
    }

    /**
     * Remembers when the user last closed the dialog.
     */
    public void onDialogDismissed() {
        // Stores the device clock in ms since the epoch.
        edit().putLong("dialog_dismissed_time", System.currentTimeMillis()).apply();
    }

    public void recordStatusView() {
        // Adds one to the stored count, starting from 0 when none is stored; e.g. a stored 4
        // becomes 5.
        edit().putInt("status_view_count", this.sharedPreferences.getInt("status_view_count", 0) + 1).apply();
    }

    /**
     * These getters return null while their key has never been written.
     */
    public String getLinkBase() {
        return this.sharedPreferences.getString("link_base", null);
    }

    public String getPaymentsCountryCode() {
        return this.sharedPreferences.getString("payments_country_code", null);
    }

    public String getPaymentsRegistration() {
        return this.sharedPreferences.getString("payments_registration", null);
    }
}
