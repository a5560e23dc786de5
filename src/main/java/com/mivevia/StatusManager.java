package com.mivevia;

import android.content.SharedPreferences;

import com.mivevia.core.AppContext;

/**
 * The user's current about text, kept in the preferences file "status". Setting it tells the
 * contact-change listeners that the user's own entry changed.
 */
public final class StatusManager {
    private static final StatusManager instance = new StatusManager();

    public static StatusManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.instance.context.getSharedPreferences("status", android.content.Context.MODE_PRIVATE);
    }

    public String getCurrentStatus() {
        return prefs().getString("current", "");
    }

    /** Takes a status the server confirmed as the current one. */
    public void add(String status) {
        prefs().edit().putString("current", status).apply();
        ContactChangeNotifier.instance.notifyPhotoChanged(JidRegistry.getInstance().getPhoneNumber() + com.lanvedor.plus.Utils.getServerStringID());
    }
}
