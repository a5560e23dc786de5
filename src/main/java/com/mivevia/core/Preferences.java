/*
 * A singleton over the default shared preferences that fetches them from the application context
 * on every call instead of holding a reference.
 */
package com.mivevia.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences.
 */
public final class Preferences {
    private static volatile Preferences instance;

    private Preferences() {
    }

    public static Preferences getInstance() {
        if (instance == null) {
            synchronized (Preferences.class) {
                if (instance == null) {
                    instance = new Preferences();
                }
            }
        }
        return instance;
    }

    public SharedPreferences.Editor edit() {
        // Needs AppContext.init first.
        return PreferenceManager.getDefaultSharedPreferences(AppContext.instance.context).edit();
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.instance.context);
    }

    /** Whether the account is a business account. */
    public boolean isBusiness() {
        // Defaults: business is false and read receipts are true when the key was never written.
        return preferences().getBoolean("is_business", false);
    }

    public void setPushName(String pushName) {
        // apply saves in the background; the new name is visible to readers of these preferences
        // at once.
        preferences().edit().putString("push_name", pushName).apply();
    }

    public boolean isReadReceiptsEnabled() {
        return preferences().getBoolean("read_receipts", true);
    }
}
