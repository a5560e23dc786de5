/*
 * Reads the boolean from the default shared preferences on every call, so a change applies at
 * once. AppContext.instance.context must be set first.
 */
package com.mivevia;

import android.preference.PreferenceManager;

import com.mivevia.core.AppContext;

/**
 * Whether the linked browser may change the account's profile (push name, chats): the setting
 * "web_features", on unless turned off.
 */
public final class WebFeatures {
    private WebFeatures() {
    }

    public static boolean isEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(AppContext.instance.context).getBoolean("web_features", true);
    }
}
