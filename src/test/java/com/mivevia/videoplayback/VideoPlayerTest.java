/*
 * Builds one video message whose media file lies in the app's cache and asks
 * VideoPlayer.createForMessage for a player three times. The first call is in the default state,
 * the second with the static session switch on, and the third with a download task registered for
 * the media. Each player is released, and the switch and the task are undone, before the test
 * moves on, so the shared settings and the download manager are left as they were.
 */
package com.mivevia.videoplayback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvedor.MediaData;
import com.mivevia.AppSettings;
import com.mivevia.MediaDownloadManager;
import com.mivevia.MediaDownloadTask;
import com.mivevia.protocol.Message2;
import com.mivevia.streamdownload.DownloadState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A message's video gets the player that fits it: its file, the session, or its running download. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @Test
    public void aMessagesVideoGetsTheFilesThePlaybackSessionsOrTheDownloadsPlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Message2 message = new Message2(new Message2.MessageKey("1" + com.lanvedor.plus.Utils.getServerStringID(), false, "v1"));
        message.mediaWaType = 3;
        MediaData data = new MediaData();
        data.file = new File(activity.getCacheDir(), "v1.mp4");
        message.mediaData = data;
        MediaDownloadManager downloads = MediaDownloadManager.getInstance();

        VideoPlayer player = VideoPlayer.createForMessage(activity, downloads, message);
        // The default case is an ExoVideoPlayer that is not a PlaybackSession, and it draws to a
        // RotatableTextureView.
        assertTrue(player instanceof ExoVideoPlayer && !(player instanceof PlaybackSession));
        assertTrue(player.getView() instanceof RotatableTextureView);
        player.release();

        AppSettings.sessionPlaybackEnabled = true;
        player = VideoPlayer.createForMessage(activity, downloads, message);
        assertTrue(((PlaybackSession) player).fromMessage);
        player.release();
        // The switch is static, so it is set back before the download case and before other tests
        // run.
        AppSettings.sessionPlaybackEnabled = false;

        data.transferring = true;
        MediaDownloadTask task = new MediaDownloadTask(0, message);
        DownloadState state = new DownloadState((byte) 3);
        task.streamingSource = state;
        // Constructing the task is enough for the shared manager to find it by the media data, as
        // this check confirms before the player is asked for.
        assertSame(task, downloads.getTask(data));
        player = VideoPlayer.createForMessage(activity, downloads, message);
        assertTrue(player instanceof StreamingVideoPlayer);
        assertFalse(player.isReady());
        player.release();
        // Cancelling takes the task out of the shared manager, so getTask finds nothing for this
        // media afterwards.
        task.cancel();
        assertSame(null, downloads.getTask(data));
    }
}
