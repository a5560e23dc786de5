/*
 * Holds the process start time in a static field.
 */
package com.mivevia;

/**
 * When the app's process started, as SystemClock.uptimeMillis, set by the application's onCreate.
 */
public final class AppStart {
    public static long startUptime;

    private AppStart() {
    }
}
