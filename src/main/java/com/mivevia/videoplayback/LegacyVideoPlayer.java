/*
 * Implements the same VideoPlayer calls on a VideoView. The constructor sets the path and two
 * listeners: preparation sets prepared and reports a state change, and completion is passed on.
 * Play, pause, seek and release map straight onto VideoView calls.
 */
package com.mivevia.videoplayback;

import android.content.Context;
import android.view.View;
import android.widget.VideoView;

/**
 * The platform's VideoView for devices that ExoPlayer doesn't run on.
 */
final class LegacyVideoPlayer extends VideoPlayer {
    final VideoView view;
    /**
     * Set once, when the view reports it is prepared, and never cleared here, not even by release.
     */
    boolean prepared;

    LegacyVideoPlayer(Context context, String path) {
        this.view = new VideoView(context);
        this.view.setOnPreparedListener(mediaPlayer -> {
            prepared = true;
            notifyStateChanged();
        });
        this.view.setOnCompletionListener(mediaPlayer -> notifyCompletion());
        this.view.setVideoPath(path);
    }

    @Override
    public int getDuration() {
        return this.view.getDuration();
    }

    @Override
    public int getPosition() {
        return this.view.getCurrentPosition();
    }

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public boolean isPlaying() {
        return this.view.isPlaying();
    }

    @Override
    public boolean isReady() {
        return this.prepared;
    }

    @Override
    public void pause() {
        this.view.pause();
    }

    @Override
    public void release() {
        this.view.stopPlayback();
    }

    @Override
    public void resume() {
        this.view.start();
    }

    @Override
    public void seekTo(int position) {
        this.view.seekTo(position);
    }

    @Override
    public void setPlaying(boolean playing) {
        // VideoView has no play-when-ready flag, so the boolean picks between start and pause.
        if (playing) {
            this.view.start();
        } else {
            this.view.pause();
        }
    }

    @Override
    public void start() {
        this.view.start();
    }
}
