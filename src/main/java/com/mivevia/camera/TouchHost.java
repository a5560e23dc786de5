/*
 * Turns shutter touches into capture actions. It records when the press started and schedules
 * startVideo one second later, and when the finger lifts it cancels that and posts
 * LongPressCheckRunnable, which ends the press.
 */
package com.mivevia.camera;

import android.view.MotionEvent;
import android.view.View;

/**
 * The shutter's touch listener: holding it for a second starts a video; letting go ends the
 * press, which takes a photo or finishes the video.
 */
final class TouchHost implements View.OnTouchListener {
    final CameraActivity outer;
    private final Runnable startVideo = new Runnable() {
        @Override
        public void run() {
            outer.startVideo();
        }
    };

    TouchHost(CameraActivity outer) {
        this.outer = outer;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false on ACTION_DOWN keeps the rest of the gesture from reaching this
        // listener, so a press that began before the camera was ready is never handled.
        if (!outer.controlsReady) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                outer.pressStartTime = System.currentTimeMillis();
                // Only a press still held after 1000 ms starts a video; the timer is also what the
                // activity uses for the file name.
                view.postDelayed(startVideo, 1000L);
                return true;
            case MotionEvent.ACTION_UP:
                // Removing the pending start means a short press never begins a recording; a
                // cancelled gesture only drops it and ends no press.
                view.removeCallbacks(startVideo);
                view.post(new LongPressCheckRunnable(this));
                return true;
            case MotionEvent.ACTION_CANCEL:
                view.removeCallbacks(startVideo);
                return true;
            default:
                return true;
        }
    }
}
