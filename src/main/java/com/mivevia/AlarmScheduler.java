/*
 * Keeps one canonical key object per contact jid, and a main-thread Handler whose messages are
 * only logged.
 */
package com.mivevia;

import android.os.Handler;
import android.os.Looper;

import com.lanvedor.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Timers of the contacts' chat states: message 3, 4 or 5 for a contact's key (keyFor), 4 with
 * arg1 1 when the contact is online.
 */
public final class AlarmScheduler {
    private final Map<String, Object> keys = new ConcurrentHashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        // Every message is only logged with its what, obj and arg1, and true is returned so
        // nothing else handles it.
        Log.i("alarmscheduler/" + message.what + " " + message.obj + " " + message.arg1);
        return true;
    });

    public Object keyFor(String jid) {
        Object key = keys.get(jid);
        if (key == null) {
            // If two threads race, putIfAbsent keeps the first value stored, so every caller gets
            // the same object for a given jid.
            keys.putIfAbsent(jid, jid);
            key = keys.get(jid);
        }
        return key;
    }
}
