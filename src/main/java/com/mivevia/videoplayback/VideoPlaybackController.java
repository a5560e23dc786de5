/*
 * Owns one SimpleExoPlayer for the playback screen: the constructor wires it to the surface and
 * control view, loads the URI and starts playing as soon as it is ready. Player state changes and
 * taps on the play button both end in refresh, which redraws the control view. A player error logs
 * its type and shows a dialog whose button or cancel finishes the activity. pause only posts work
 * to the main thread, and release clears such pending work before freeing the player, so release
 * must come last.
 */
package com.mivevia.videoplayback;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.lanvedor.util.Log;
import com.mivevia.R;

/**
 * Plays one video in its activity with ExoPlayer: the surface, the controls (the play button
 * toggles), a pause when the activity pauses, and a dialog that closes the screen when the video
 * can't be played.
 */
public final class VideoPlaybackController {
    final Activity activity;
    final Handler handler = new Handler(Looper.getMainLooper());
    SimpleExoPlayer player;
    final ExoPlaybackControlView controlView;

    public VideoPlaybackController(Activity activity, SurfaceView surface, ExoPlaybackControlView controlView, Uri video) {
        this.activity = activity;
        this.controlView = controlView;
        player = new SimpleExoPlayer.Builder(activity).build();
        player.setVideoSurfaceView(surface);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                refresh();
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.w("videoplayback/error " + error.type);
                new AlertDialog.Builder(VideoPlaybackController.this.activity)
                        .setMessage(R.string.video_error)
                        .setPositiveButton(android.R.string.ok, new FinishOnClickListener(VideoPlaybackController.this))
                        .setOnCancelListener(dialog -> VideoPlaybackController.this.activity.finish())
                        .show();
            }
        });
        player.setMediaItem(MediaItem.fromUri(video));
        player.prepare();
        player.setPlayWhenReady(true);
        controlView.setPlayer(player);
        controlView.setUpdateListener(new ControlViewUpdateListener(this));
        controlView.playButton.setOnClickListener(new ToggleOnClickListener(this));
    }

    static void togglePlayPause(VideoPlaybackController controller) {
        SimpleExoPlayer player = controller.player;
        // At the end the button restarts playback: the ended state gives seekTo(0) and play, while
        // any other state flips playWhenReady, for example from playing to paused.
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekTo(0);
            player.setPlayWhenReady(true);
        } else {
            player.setPlayWhenReady(!player.getPlayWhenReady());
        }
        // Changing playWhenReady alone doesn't reach onPlaybackStateChanged, so the controls are
        // redrawn here.
        controller.refresh();
    }

    final void refresh() {
        controlView.refresh();
    }

    public final void pause() {
        handler.post(new StopPlaybackRunnable(this));
    }

    public final void release() {
        // Removes every pending post, including a stop posted by pause, so that none runs after
        // player is set to null.
        handler.removeCallbacksAndMessages(null);
        player.release();
        player = null;
    }
}
