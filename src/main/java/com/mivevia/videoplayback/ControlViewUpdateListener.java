/*
 * Forwards each control view update to the playback controller by posting a refresh onto the
 * controller's handler, so the refresh runs later on that handler's thread rather than inside the
 * callback.
 */
package com.mivevia.videoplayback;

final class ControlViewUpdateListener implements ExoPlaybackControlView.UpdateListener {
    private final VideoPlaybackController controller;

    ControlViewUpdateListener(VideoPlaybackController videoPlaybackController) {
        this.controller = videoPlaybackController;
    }

    @Override
    public final void onUpdate() {
        VideoPlaybackController videoPlaybackController = this.controller;
        videoPlaybackController.handler.post(() -> videoPlaybackController.refresh());
    }
}
