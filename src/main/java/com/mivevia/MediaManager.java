/*
 * Holds one shared instance, made at class load; the private constructor allows no other.
 */
package com.mivevia;

/**
 * The app's media helper that screens take from BaseActivity. Only its instance is used so far.
 */
public final class MediaManager {
    private static final MediaManager instance = new MediaManager();

    public static MediaManager getInstance() {
        return instance;
    }

    private MediaManager() {
    }
}
