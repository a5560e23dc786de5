/*
 * Runs the camera screen: onCreate wires the CameraView to ViewHost, the shutter to TouchHost and
 * the switch and flash buttons to CameraView, while onResume and onPause open and close the
 * camera. One ResetHost, captureHost, serves as both the photo callback and the recorder's error
 * listener. controlsReady gates the shutter, and videoFile is non-null only while a recording
 * runs. A press ends in onPressEnd, which stops and returns the video or asks for a photo, and
 * savePicture or onPressEnd then calls finishWith to return the file's Uri as RESULT_OK.
 */
package com.mivevia.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lanvedor.util.Log;
import com.mivevia.ActivityLauncher;
import com.mivevia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The in-app camera: tap the shutter for a photo, hold it for a video. The photo or video file is
 * handed back as the result's data.
 */
public final class CameraActivity extends Activity {
    Context context;
    final ActivityLauncher activityLauncher = ActivityLauncher.getInstance();
    CameraView cameraView;
    View shutterButton, switchCameraButton, flashButton, controls, overlay, focusCenter;
    FocusRingView focusRing;
    boolean controlsReady;
    long pressStartTime;
    private File videoFile;
    /**
     * Startup failures in startVideo and savePicture also go through its onError, so every capture
     * failure takes the same reset path.
     */
    private final ResetHost captureHost = new ResetHost(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.camera);
        cameraView = (CameraView) findViewById(R.id.camera_view);
        focusCenter = cameraView;
        focusRing = (FocusRingView) findViewById(R.id.camera_focus_ring);
        controls = findViewById(R.id.camera_controls);
        overlay = findViewById(R.id.camera_overlay);
        shutterButton = findViewById(R.id.camera_shutter);
        switchCameraButton = findViewById(R.id.camera_switch);
        flashButton = findViewById(R.id.camera_flash);
        cameraView.listener = new ViewHost(this);
        shutterButton.setOnTouchListener(new TouchHost(this));
        switchCameraButton.setOnClickListener(v -> cameraView.switchCamera());
        flashButton.setOnClickListener(v -> {
            cameraView.toggleFlash();
            refreshControls();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shutter touches are ignored until the camera reports ready again after the next
        // onResume.
        controlsReady = false;
        // A recording still running when the screen pauses is stopped before the camera is
        // released, and the screen is not finished; the partial file stays in the cache directory.
        if (videoFile != null) {
            cameraView.stopRecording();
            videoFile = null;
        }
        cameraView.stop();
    }

    final View findView(int id) {
        return findViewById(id);
    }

    final void refreshControls() {
        flashButton.setSelected(cameraView.flashOn);
    }

    /** A press shorter than a second takes a photo; a longer one ends the video it started. */
    final void onPressEnd(boolean longPress) {
        if (videoFile != null) {
            cameraView.stopRecording();
            finishWith(videoFile);
        } else if (!longPress) {
            // Clearing controlsReady makes TouchHost ignore further presses until the photo is
            // handled.
            controlsReady = false;
            cameraView.takePicture(captureHost);
        }
    }

    final void startVideo() {
        // Named after the press start time, e.g. camera-1700.mp4 for a press at 1700 ms, in the
        // app's cache directory.
        videoFile = new File(getCacheDir(), "camera-" + pressStartTime + ".mp4");
        try {
            cameraView.startRecording(videoFile, captureHost);
            captureHost.onRecordingStarted();
        } catch (IOException | RuntimeException e) {
            Log.e("cameraui/video", e);
            // Clearing videoFile stops onPressEnd from calling stopRecording on a recorder that
            // never started.
            videoFile = null;
            captureHost.onError(null, 1, 0);
        }
    }

    final void savePicture(byte[] data) {
        File file = new File(getCacheDir(), "camera-" + pressStartTime + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Log.e("cameraui/photo", e);
            // On a write failure the screen stays open and no result is set.
            captureHost.onError(null, 1, 0);
            return;
        }
        finishWith(file);
    }

    private void finishWith(File file) {
        // The caller receives a file Uri pointing into this app's cache directory.
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        close();
    }

    final void close() {
        finish();
    }
}
