/*
 * Runnable that refreshes the controller and then pauses its player by clearing play-when-ready.
 */
package com.mivevia.videoplayback;

public final class StopPlaybackRunnable implements Runnable {
    private final VideoPlaybackController controller;

    public StopPlaybackRunnable(VideoPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        VideoPlaybackController videoPlaybackController = this.controller;
        videoPlaybackController.refresh();
        com.google.android.exoplayer2.SimpleExoPlayer player = videoPlaybackController.player;
        // The player field can be null; the refresh still runs and only the pause is skipped.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }
}
