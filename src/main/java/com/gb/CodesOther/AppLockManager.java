/*
 * Lazily created singleton that holds the AppLock. enableAppLock() builds a lock and registers it
 * for the application's activity callbacks. getAppLock() returns null until then, and every
 * further call registers one more AppLock beside the earlier ones.
 */
package com.gb.CodesOther;

import android.app.Application;

/**
 * Holds the one app lock and, once enabled, lets it watch every activity of the application.
 */
public class AppLockManager {
    private static AppLockManager instance;
    private AppLock appLock;

    public static synchronized AppLockManager getInstance() {
        if (instance == null) {
            instance = new AppLockManager();
        }
        return instance;
    }

    public void enableAppLock(Application application) {
        this.appLock = new AppLock(application);
        application.registerActivityLifecycleCallbacks(this.appLock);
    }

    public AppLock getAppLock() {
        return this.appLock;
    }
}
