/*
 * Keeps one shared instance created when the class loads; getInstance returns that same object
 * every time.
 */
package com.mivevia.statusplayback;

/**
 * The status player's settings, handed to each status page.
 */
public final class PlaybackSettings {
    private static final PlaybackSettings INSTANCE = new PlaybackSettings();

    public static PlaybackSettings getInstance() {
        return INSTANCE;
    }
}
