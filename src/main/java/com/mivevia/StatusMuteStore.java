package com.mivevia;

import android.content.SharedPreferences;

import com.mivevia.core.AppContext;

/**
 * The contacts whose status updates the user muted, kept in the preferences file "status_mute".
 */
public final class StatusMuteStore {
    private static final StatusMuteStore instance = new StatusMuteStore();

    public static StatusMuteStore getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return AppContext.instance.context.getSharedPreferences("status_mute", android.content.Context.MODE_PRIVATE);
    }

    public boolean isStatusMuted(String jid) {
        return preferences().getBoolean(jid, false);
    }

    /** True when the contact was not muted before. */
    public synchronized boolean muteStatus(String jid) {
        return !isStatusMuted(jid) && preferences().edit().putBoolean(jid, true).commit();
    }

    /** True when the contact was muted before. */
    public synchronized boolean unmuteStatus(String jid) {
        return isStatusMuted(jid) && preferences().edit().remove(jid).commit();
    }
}
