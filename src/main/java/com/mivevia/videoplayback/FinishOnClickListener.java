/*
 * Dialog click listener that finishes the controller's activity on any button click, ignoring
 * which button was pressed.
 */
package com.mivevia.videoplayback;

import android.content.DialogInterface;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    private final VideoPlaybackController controller;

    public FinishOnClickListener(VideoPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.controller.activity.finish();
    }
}
