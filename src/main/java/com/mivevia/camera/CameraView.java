/*
 * Wraps the device camera around a SurfaceView: start opens camera cameraId and starts the
 * preview, and stop releases it. switchCamera and toggleFlash change the state that the next start
 * or applyFlash reads. A tap is turned into focusAt, and the Listener hears about readiness,
 * errors and focus. Taking a photo or starting a recording needs a camera that is open. A
 * recording takes the camera from the app between startRecording and stopRecording.
 */
package com.mivevia.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.lanvedor.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The camera preview (the device camera) with tap to focus, photo and video capture and the
 * back/front and flash switches. Error codes: 1 the camera can't be opened, 2 it was lost.
 */
public final class CameraView extends SurfaceView {
    public Listener listener;
    private Camera camera;
    private int cameraId;
    public boolean flashOn;
    private MediaRecorder recorder;

    public interface Listener {
        void onCameraReady();

        void onCameraError(int code);

        void onFocusStart(float x, float y);

        void onFocusResult(boolean success);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void start() {
        try {
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(getHolder());
            // Errors after the camera has opened, such as losing it, are reported as code 2.
            camera.setErrorCallback((error, cam) -> listener.onCameraError(2));
            applyFlash();
            camera.startPreview();
            listener.onCameraReady();
        } catch (IOException | RuntimeException e) {
            Log.e("cameraview/open", e);
            // An open that failed partway is released, so the next start can open the camera
            // again.
            if (camera != null) {
                camera.release();
            }
            camera = null;
            listener.onCameraError(1);
        }
    }

    public final void stop() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public final void switchCamera() {
        stop();
        // Steps to the next camera and wraps round: with 2 cameras, id 1 becomes 0. When 0 cameras
        // are reported, the max makes the modulus 1 so the id stays 0 instead of dividing by zero.
        cameraId = (cameraId + 1) % Math.max(1, Camera.getNumberOfCameras());
        start();
    }

    public final void toggleFlash() {
        flashOn = !flashOn;
        applyFlash();
    }

    private void applyFlash() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = flashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
            // A mode the camera does not list is left unset, but flashOn still changes, so the
            // button's selected state follows flashOn rather than the camera.
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The event is copied with MotionEvent.obtain, because the system may recycle the
            // original after dispatch and before the posted runnable runs.
            post(new FocusTouchRunnable(this, MotionEvent.obtain(event)));
        }
        return true;
    }

    final void focusAt(float x, float y) {
        if (camera != null) {
            listener.onFocusStart(x, y);
            // Any focus still running is cancelled first, so only the latest tap's result reaches
            // AutoFocusListener.
            camera.cancelAutoFocus();
            camera.autoFocus(new AutoFocusListener(this));
        }
    }

    public final void takePicture(Camera.PictureCallback callback) {
        camera.takePicture(null, null, callback);
    }

    public final void startRecording(File file, MediaRecorder.OnErrorListener errorListener) throws IOException {
        // The camera must be unlocked before MediaRecorder can take it. The setters below follow
        // the recorder's required order: sources, then output format, then encoders and output,
        // then prepare, then start.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setOutputFile(file.getPath());
        recorder.setPreviewDisplay(getHolder().getSurface());
        recorder.setOnErrorListener(errorListener);
        recorder.prepare();
        recorder.start();
    }

    public final void stopRecording() {
        recorder.stop();
        recorder.release();
        recorder = null;
        // Locking the camera again after the recorder is released gives it back to the app for
        // preview and photos.
        camera.lock();
    }
}
