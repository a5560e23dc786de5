/*
 * Keeps per-chat flags as keys in one preferences file, each key a prefix followed by the chat
 * jid, so every getter and setter for a chat touches a single key. Pin and mute values are longs,
 * and 0 or a missing key means off. Pinned chats are found by scanning all keys for the pin
 * prefix. The preferences are fetched anew from the application context on every call, and each
 * write is committed before the method returns.
 */
package com.mivevia;

import android.content.SharedPreferences;

import com.mivevia.core.AppContext;

import java.util.HashSet;
import java.util.Set;

/**
 * Each chat's pin time, mute end and unread mark, in the preferences file "chat_settings"
 * (pin_JID, mute_JID in ms; marked_JID).
 */
public final class ChatSettingsStore {
    /**
     * Created eagerly with the class. The store holds no state of its own, since every call reads
     * the preferences again.
     */
    private static final ChatSettingsStore instance = new ChatSettingsStore();

    /** A chat's mute: until its end time, 0 when it isn't muted. */
    public static final class MuteSettings {
        private final long endTime;

        MuteSettings(long endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }

    public static ChatSettingsStore getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return AppContext.instance.context.getSharedPreferences("chat_settings", android.content.Context.MODE_PRIVATE);
    }

    public long getPinTime(String jid) {
        return preferences().getLong("pin_" + jid, 0L);
    }

    public boolean isPinned(String jid) {
        // Any positive time counts as pinned. A stored 0 or a missing key both read as 0, which
        // means unpinned.
        return getPinTime(jid) > 0L;
    }

    public void pin(String jid, long time) {
        preferences().edit().putLong("pin_" + jid, time).commit();
    }

    public void setPinned(String jid, boolean pinned, long time) {
        if (pinned) {
            pin(jid, time);
        } else {
            // Unpinning removes the key instead of storing 0. That way getPinnedChats, which goes
            // by keys alone, no longer lists the chat.
            preferences().edit().remove("pin_" + jid).commit();
        }
    }

    public Set<String> getPinnedChats() {
        Set<String> pinned = new HashSet<>();
        for (String key : preferences().getAll().keySet()) {
            if (key.startsWith("pin_")) {
                // 4 is the length of the prefix, so the key "pin_abc" gives the jid "abc". A pin
                // stored with time 0 is still listed here, although isPinned reads it as false.
                pinned.add(key.substring(4));
            }
        }
        return pinned;
    }

    public MuteSettings getMuteSettings(String jid) {
        return new MuteSettings(preferences().getLong("mute_" + jid, 0L));
    }

    public boolean isMuted(String jid) {
        // The end time is compared with the wall clock on each call, so a mute lapses by itself.
        // An end of 1000 reads as muted at 999 and unmuted at 1000, and 0 is always in the past.
        return getMuteSettings(jid).getEndTime() > System.currentTimeMillis();
    }

    public void setMuteEnd(String jid, long endTime) {
        preferences().edit().putLong("mute_" + jid, endTime).commit();
    }

    public void markChat(String jid) {
        preferences().edit().putBoolean("marked_" + jid, true).commit();
    }

    public void unmarkChat(String jid) {
        preferences().edit().remove("marked_" + jid).commit();
    }
}
