/*
 * Runnable that pushes a playback update from the tracker's outer object to its listener, first
 * calling onPlayerReady when the player's d() returns 3.
 */
package com.mivevia.videoplayback;

import com.mivevia.streamdownload.DownloadState;

public final class PlaybackUpdateRunnable implements Runnable {
    private final DownloadState.Playback.Tracker owner;

    public PlaybackUpdateRunnable(DownloadState.Playback.Tracker tracker) {
        this.owner = tracker;
    }

    @Override
    public final void run() {
        DownloadState.Playback.Tracker tracker = this.owner;
        // onPlayerReady receives m() then l(); the listener then receives e() and m() whichever
        // branch ran.
        if (tracker.outer.player.d() == 3) {
            tracker.outer.onPlayerReady(tracker.outer.player.m(), tracker.outer.player.l());
        }
        tracker.outer.listener.onPlaybackUpdate(tracker.outer.player.e(), tracker.outer.player.m());
    }
}
