package com.mivevia.statusplayback;

import android.graphics.Rect;

import com.mivevia.BaseActivity2;

/**
 * The screen that plays a contact's statuses. A dialog shown over it pauses playback until it is
 * dismissed.
 */
public class StatusPlaybackActivity extends BaseActivity2 {
    public final Rect windowInsets = new Rect();
    public boolean paused;

    public void pausePlayback() {
        this.paused = true;
    }

    public void resumePlayback() {
        this.paused = false;
    }
}
