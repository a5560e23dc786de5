/*
 * Plays a file holding plain text through VideoPlaybackActivity and follows the screen from start
 * to close. The player starts with play-when-ready on, and the play button turns it off and on
 * again while changing its label. Pausing the activity stops playback. Once the player gives up on
 * the file, an AlertDialog appears, and its positive button finishes the activity.
 */
package com.mivevia.videoplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {

    @Test
    public void controlsToggleAndPauseAndAnUnplayableVideoClosesTheScreen() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.mp4");
        // Bytes that are not a video make the player fail later, and that failure brings up the
        // dialog the end of the test waits for.
        Files.write(video.toPath(), "not a video at all".getBytes());
        // setup() runs create, start and resume, so the player is already set to play when the
        // first check runs.
        ActivityController<VideoPlaybackActivity> screen = Robolectric.buildActivity(VideoPlaybackActivity.class,
                new Intent().setData(Uri.fromFile(video))).setup();
        VideoPlaybackActivity activity = screen.get();
        VideoPlaybackController controller = activity.controller;
        assertTrue(controller.player.getPlayWhenReady());

        controller.controlView.playButton.performClick();
        assertFalse(controller.player.getPlayWhenReady());
        // After the first click the player is paused, so the button offers "Play".
        assertEquals("Play", controller.controlView.playButton.getText().toString());
        controller.controlView.playButton.performClick();
        assertTrue(controller.player.getPlayWhenReady());

        screen.pause();
        // Runs the work the pause left queued on the main looper before playback is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.player.getPlayWhenReady());

        AlertDialog dialog = null;
        // the player's threads work in real time; its delayed steps wait for the clock to move
        for (int i = 0; i < 500 && dialog == null; i++) {
            // At 500 rounds of 20 ms this waits about ten seconds. If no dialog has shown by then,
            // dialog stays null and the click below fails the test with a NullPointerException.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button closes the screen, which shows here as the activity
        // finishing.
        assertTrue(activity.isFinishing());
    }
}
