/*
 * Keeps settings sent by the server as static volatile fields, so a write on one thread is seen at
 * once on every other. The fields hold their defaults until something assigns them. The lazily
 * made singleton only carries a main-looper Handler for post.
 */
package com.mivevia;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * The switches and limits the server sends the client; the defaults here hold until it does.
 * post runs work on the main thread for the screens that hold the settings.
 */
public final class AppSettings {
    private static volatile AppSettings instance;
    public static volatile boolean paymentsEnabled;
    public static volatile boolean altMarkerIcons;
    public static volatile boolean vcardIndexing;
    public static volatile boolean sessionPlaybackEnabled;
    public static volatile boolean sessionPlaybackEnabledSecondary;
    /**
     * The longest video a status may carry, in ms.
     */
    public static volatile long maxStatusVideoDuration = 30000L;
    // the most members a group may have, its creator included
    public static volatile int maxGroupParticipants = 256;
    /**
     * Address of the app's web pages; on loopback until the server sends one.
     */
    public static volatile String webUrl = "http://127.0.0.1";
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        if (instance == null) {
            // Double-checked locking: because the instance field is volatile, the second check
            // under the lock sees a fully built object, so only one instance is ever made.
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    public static long getMaxStatusVideoDuration() {
        return maxStatusVideoDuration;
    }

    public static Uri.Builder baseUriBuilder() {
        // The current webUrl is parsed on each call, so a change to it takes effect on the next
        // builder.
        return Uri.parse(webUrl).buildUpon();
    }

    public boolean post(Runnable runnable) {
        // Returns Handler.post's result, which is false when the runnable could not be queued.
        return this.handler.post(runnable);
    }
}
