package com.mivevia.data;

/**
 * The app's shared preferences holder that screens take from BaseActivity. Only its instance is used so far.
 */
public final class AppPrefs {
    private static final AppPrefs instance = new AppPrefs();

    public static AppPrefs getInstance() {
        return instance;
    }

    private AppPrefs() {
    }
}
