/*
 * Looks up the content resolver and the connectivity and activity services once, on the first
 * getInstance, and keeps them for the life of the process.
 */
package com.mivevia.core;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;

/**
 * The system services that code outside an activity reads, looked up once from the application
 * context.
 */
public final class AppEnvironment {
    private static volatile AppEnvironment instance;
    public final ContentResolver contentResolver;
    public final ConnectivityManager connectivityManager;
    public final ActivityManager activityManager;

    private AppEnvironment(Context context) {
        this.contentResolver = context.getContentResolver();
        // getSystemService returns Object, hence the casts.
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * The first call reads AppContext.instance.context, so it must follow AppContext.init; with a
     * null context the constructor would throw a NullPointerException.
     */
    public static AppEnvironment getInstance() {
        if (instance == null) {
            synchronized (AppEnvironment.class) {
                if (instance == null) {
                    instance = new AppEnvironment(AppContext.instance.context);
                }
            }
        }
        return instance;
    }
}
