/*
 * Drives the camera screen under Robolectric with two fake cameras and camera permission granted.
 * A short press of the shutter must finish with a .jpg result, and a long hold with an .mp4. A
 * camera error must close the screen with a message chosen by call state or by denied permission.
 * Touches are sent as down/up pairs with the main looper advanced in between, so the activity's
 * delayed callbacks fire as they would on a device.
 */
package com.mivevia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanvedor.voipcalling.Voip;
import com.mivevia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Before
    public void twoCameras() {
        // Registers ids 0 and 1 with facing equal to the id, giving one back-facing (0) and one
        // front-facing (1) camera; the check that the switch button is visible relies on there
        // being two.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Holds the view pressed for the given milliseconds. The up event reuses the down time so the
     * pair reads as one gesture, and the last idle runs whatever the release posted, such as
     * finishing the activity.
     */
    private static void press(View view, long millis) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapTakesAPhotoAndHoldRecordsAVideo() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.shutterButton.isEnabled());
        assertEquals(View.VISIBLE, camera.switchCameraButton.getVisibility());
        assertEquals(View.GONE, camera.overlay.getVisibility());

        // 200 ms is short enough to count as a tap, so the result is a photo.
        press(camera.shutterButton, 200);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        File photo = new File(shadowOf(camera).getResultIntent().getData().getPath());
        assertTrue(photo.getName().endsWith(".jpg") && photo.exists());

        CameraActivity video = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The hold is written out here instead of calling press, so the view a_r_t can be checked
        // after 1500 ms while the finger is still down.
        long down = SystemClock.uptimeMillis();
        video.shutterButton.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, video.findViewById(R.id.a_r_t).getVisibility());
        video.shutterButton.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isFinishing());
        assertTrue(shadowOf(video).getResultIntent().getData().getPath().endsWith(".mp4"));
    }

    @Test
    public void aCameraErrorClosesTheScreenWithItsReason() {
        // Voip.callState is static, so it is set back to NONE after this case; otherwise the
        // denied-permission case below would also see an active call.
        Voip.callState = Voip.ACTIVE;
        CameraActivity during = Robolectric.buildActivity(CameraActivity.class).setup().get();
        during.cameraView.listener.onCameraError(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(during.getString(android.arch.persistence.room.a_2.gf), ShadowToast.getTextOfLatestToast());
        assertTrue(during.isFinishing());
        Voip.callState = Voip.NONE;

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity denied = Robolectric.buildActivity(CameraActivity.class).setup().get();
        denied.cameraView.listener.onCameraError(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(denied.getString(android.arch.persistence.room.a_2.bI), ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());
    }
}
