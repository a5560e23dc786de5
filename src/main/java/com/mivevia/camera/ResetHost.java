/*
 * Passes the camera's capture events to CameraActivity. A photo's bytes go straight to
 * savePicture, while a recording start or error is posted to the UI thread through a runnable that
 * holds this object.
 */
package com.mivevia.camera;

import android.hardware.Camera;
import android.media.MediaRecorder;

/**
 * The capture callbacks of the camera screen: a photo taken, a recording started or failed.
 */
final class ResetHost implements Camera.PictureCallback, MediaRecorder.OnErrorListener {
    final CameraActivity outer;

    ResetHost(CameraActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        outer.savePicture(data);
    }

    /** The recording indicator is shown once the video runs. */
    void onRecordingStarted() {
        outer.runOnUiThread(new ShowPreviewRunnable(this));
    }

    @Override
    public void onError(MediaRecorder recorder, int what, int extra) {
        // The error's arguments are ignored, so every recorder error, and the startup failures
        // reported with code 1, reset the same way.
        outer.runOnUiThread(new ResetStateRunnable(this));
    }
}
