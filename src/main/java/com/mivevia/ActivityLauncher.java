/*
 * Holds the one UI helper instance, made when the class loads, and hands it out under two accessor
 * names.
 */
package com.mivevia;

/**
 * The app-wide UI helper (ActivityTools) under the name most of the code uses.
 */
public final class ActivityLauncher extends ActivityTools {
    private static final ActivityLauncher instance = new ActivityLauncher();

    /**
     * Private, so the static instance stays the only one.
     */
    private ActivityLauncher() {
    }

    public static ActivityLauncher getInstance() {
        return instance;
    }

    public static ActivityLauncher get() {
        return instance;
    }
}
