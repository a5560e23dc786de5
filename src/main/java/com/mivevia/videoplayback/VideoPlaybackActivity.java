/*
 * Inflates the playback layout and hands its surface, control view and the Intent's data URI to a
 * VideoPlaybackController, which then owns the player.
 */
package com.mivevia.videoplayback;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;

import com.mivevia.R;

/**
 * The video playback screen: plays the video of the Intent's data.
 */
public final class VideoPlaybackActivity extends Activity {
    VideoPlaybackController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_playback);
        controller = new VideoPlaybackController(this, (SurfaceView) findViewById(R.id.video_surface),
                (ExoPlaybackControlView) findViewById(R.id.video_controls), getIntent().getData());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the screen pauses playback; onDestroy releases the player, after which the
        // controller must not be used.
        controller.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.release();
    }
}
