/*
 * Wraps one SimpleExoPlayer behind the VideoPlayer calls. The constructor builds the player, binds
 * it to a RotatableTextureView, loads the file at path and prepares it. It leaves playWhenReady at
 * its default of false, so nothing plays until start, resume or setPlaying(true). The player
 * listener is the only route back to VideoPlayer: each state change calls notifyStateChanged, and
 * the ended state also calls notifyCompletion. Size changes carry the rotation the decoder left
 * unapplied, which the texture view must turn itself.
 */
package com.mivevia.videoplayback;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.File;

/**
 * Plays one video file with ExoPlayer into a texture view that turns the picture by the rotation
 * the video asks for. The end of the video is reported as completion; every state change goes to
 * the content that shows the player.
 */
class ExoVideoPlayer extends VideoPlayer {
    public SimpleExoPlayer player;
    final RotatableTextureView view;

    ExoVideoPlayer(Context context, String path) {
        this.view = new RotatableTextureView(context);
        this.player = new SimpleExoPlayer.Builder(context).build();
        this.player.setVideoTextureView(this.view);
        this.player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                notifyStateChanged();
                // Completion comes after the state notice, so listeners already see the ended
                // state when they are told of completion.
                if (state == Player.STATE_ENDED) {
                    notifyCompletion();
                }
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                view.setRotationAngle(videoSize.unappliedRotationDegrees);
            }
        });
        this.player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(path))));
        this.player.prepare();
    }

    @Override
    public int getDuration() {
        long duration = this.player.getDuration();
        // TIME_UNSET means the length isn't known yet, as before preparation finishes, and is
        // returned as 0; a known length in milliseconds is cast to int, which holds up to about
        // 24.8 days.
        return duration == C.TIME_UNSET ? 0 : (int) duration;
    }

    @Override
    public int getPosition() {
        return (int) this.player.getCurrentPosition();
    }

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public boolean isPlaying() {
        return this.player.isPlaying();
    }

    @Override
    public boolean isReady() {
        return this.player.getPlaybackState() == Player.STATE_READY;
    }

    @Override
    public void pause() {
        // Like resume and start, this only changes the play-when-ready flag; while the player is
        // still buffering, playback begins once it is ready.
        this.player.setPlayWhenReady(false);
    }

    @Override
    public void release() {
        this.player.release();
    }

    @Override
    public void resume() {
        this.player.setPlayWhenReady(true);
    }

    @Override
    public void seekTo(int position) {
        this.player.seekTo(position);
    }

    @Override
    public void setPlaying(boolean playing) {
        this.player.setPlayWhenReady(playing);
    }

    @Override
    public void start() {
        this.player.setPlayWhenReady(true);
    }
}
