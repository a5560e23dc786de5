/*
 * Plays the given file through ExoVideoPlayer by its absolute path; fromMessage is a public flag
 * that callers set and read.
 */
package com.mivevia.videoplayback;

import android.app.Activity;

import java.io.File;

/**
 * An ExoPlayer session for a message's video, played in the screen that shows the message.
 */
public final class PlaybackSession extends ExoVideoPlayer {
    public boolean fromMessage;

    public PlaybackSession(Activity activity, File file) {
        super(activity, file.getAbsolutePath());
    }
}
