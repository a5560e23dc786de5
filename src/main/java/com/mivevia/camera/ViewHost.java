/*
 * Wraps each CameraView event in a runnable holding this host and passes it to runOnUiThread,
 * since the events come from camera callbacks. The error runnable also carries the code and the
 * screen's ActivityLauncher.
 */
package com.mivevia.camera;

/**
 * The camera screen's listener on its CameraView: each event is handed to the screen's thread.
 */
final class ViewHost implements CameraView.Listener {
    final CameraActivity outer;

    ViewHost(CameraActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onCameraReady() {
        outer.runOnUiThread(new EnableControlsRunnable(this));
    }

    @Override
    public void onCameraError(int code) {
        outer.runOnUiThread(new CameraErrorRunnable(this, code, outer.activityLauncher));
    }

    @Override
    public void onFocusStart(float x, float y) {
        outer.runOnUiThread(new FocusIndicatorRunnable(this, x, y));
    }

    @Override
    public void onFocusResult(boolean success) {
        outer.runOnUiThread(new ShowFocusRunnable(this, success));
    }
}
