/*
 * A constant holder that cannot be instantiated; the preferences name is the package name with
 * _preferences appended.
 */
package com.mivevia.paths;

/**
 * Names of the app's paths. The tree gives no text for the default name, so it is its name.
 */
public final class AppPaths {
    public static final String DEFAULT_NAME = "DEFAULT_NAME";
    /** The app's main preferences file: the default preferences. */
    public static final String sharedPrefsName = "com.mivevia_preferences";

    private AppPaths() {
    }
}
