/*
 * Click listener that passes every click on its view to the controller's static togglePlayPause,
 * using the controller it was built with.
 */
package com.mivevia.videoplayback;

import android.view.View;

public final class ToggleOnClickListener implements View.OnClickListener {
    private final VideoPlaybackController controller;

    public ToggleOnClickListener(VideoPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        VideoPlaybackController.togglePlayPause(this.controller);
    }
}
