/*
 * Checks that the media viewer's controls follow taps and that a GIF plays once and then stays
 * stopped. Each test builds a Message2 and starts MediaView with the intent from
 * MediaView.createIntent, then drives views or the player's shadow. The first test reaches the
 * image and the controls by their position in the layout. The second also stores the message and a
 * file in the store, so that the viewer has a file to play.
 */
package com.mivevia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.mivevia.protocol.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The media viewer's controls: a tap on the image shows or hides them, a tap on them hides them.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaViewControlsTest {

    @Test
    public void aTapOnTheImageTogglesTheControlsAndATapOnThemHidesThem() {
        // The key has a remote jid built from the number and Utils.getServerStringID(), is not
        // from me (false), and has id M1.
        Message2 message = new Message2(new Message2.MessageKey("15550090" + com.lanvedor.plus.Utils.getServerStringID(), false, "M1"));
        message.mediaWaType = 1;
        MediaView viewer = Robolectric.buildActivity(MediaView.class,
                MediaView.createIntent(message, message.key.remoteJid, RuntimeEnvironment.getApplication(), null, 3)).setup().get();
        ViewGroup frame = (ViewGroup) viewer.findViewById(android.R.id.content);
        // This depends on the layout: the content frame's first child holds the image at index 0
        // and the controls at index 1. Reordering those views breaks the test.
        View image = ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        View controls = ((ViewGroup) frame.getChildAt(0)).getChildAt(1);
        // The controls start out visible, so the first tap hides them, the second shows them
        // again, and a tap on the controls hides them.
        image.performClick();
        assertEquals(View.GONE, controls.getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        controls.performClick();
        assertEquals(View.GONE, controls.getVisibility());
    }
    @Test
    public void aGifPlaysInTheViewerUntilItHasFinished() throws Exception {
        // The message is added to the MessageStore below, so the store is reset first to hold only
        // this message.
        com.mivevia.data.StoreTestSupport.reset();
        java.io.File gif = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "g.mp4");
        // An empty file is enough here, because the assertions read the state recorded by
        // ShadowVideoView, not decoded video.
        new java.io.FileOutputStream(gif).close();
        Message2 message = new Message2(new Message2.MessageKey("15550090" + com.lanvedor.plus.Utils.getServerStringID(), false, "G1"));
        // The test's name treats type 13 as the GIF case.
        message.mediaWaType = 13;
        com.lanvedor.MediaData mediaData = new com.lanvedor.MediaData();
        mediaData.file = gif;
        message.mediaData = mediaData;
        com.mivevia.data.MessageStore.getInstance().addMessage(message);
        org.robolectric.android.controller.ActivityController<MediaView> controller = Robolectric.buildActivity(MediaView.class,
                MediaView.createIntent(message, message.key.remoteJid, RuntimeEnvironment.getApplication(), null, 3)).setup();
        // Runs the work posted to the main looper, which is where the viewer's playback starts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowVideoView video = shadowOf(controller.get().player.video);
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, video.getCurrentVideoState());
        // Simulates the end of playback by stopping the view and then firing its completion
        // listener, with a null player.
        controller.get().player.video.stopPlayback();
        video.getOnCompletionListener().onCompletion(null);
        // A pause and resume after completion must leave playback stopped, so STOP, not START, is
        // the expected state.
        controller.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(org.robolectric.shadows.ShadowVideoView.STOP, video.getCurrentVideoState());
    }
}
