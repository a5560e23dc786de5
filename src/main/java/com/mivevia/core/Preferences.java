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
        return PreferenceManager.getDefaultSharedPreferences(AppContext.instance.context).edit();
    }
}
