/*
 * Fades out and hides the controller's footer plus the given toolbar and bottom bar, then tells
 * the controller's listener and switches the drawing view to fullscreen system UI flags.
 */
package com.mivevia.doodle;

import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class HideControlsTask implements Runnable {

    private final DoodleController doodleView;
    private final View toolbar;
    private final View bottomBar;

    public HideControlsTask(DoodleController doodleView, View toolbar, View bottomBar) {
        this.doodleView = doodleView;
        this.toolbar = toolbar;
        this.bottomBar = bottomBar;
    }

    @Override
    public final void run() {
        DoodleController doodleView = this.doodleView;
        View toolbar = this.toolbar;
        View bottomBar = this.bottomBar;
        // Acts only while the footer is still visible, so running the task again after the
        // controls are hidden does nothing.
        if (doodleView.footer.getVisibility() == View.VISIBLE) {
            // The views are set INVISIBLE before the fade starts, so they stay hidden once the
            // animation ends.
            doodleView.footer.setVisibility(View.INVISIBLE);
            toolbar.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
            // One 300 ms fade from fully opaque to fully transparent is shared by all three views,
            // so they fade in step.
            Animation animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setDuration(300L);
            doodleView.footer.startAnimation(animation);
            toolbar.startAnimation(animation);
            bottomBar.startAnimation(animation);
            doodleView.listener.onToolbarHidden();
            // Fullscreen system UI flags; the status bar is hidden as well on API 16+
            int flags = Build.VERSION.SDK_INT >= 16 ? 1286 : 1282;
            doodleView.doodleView.setSystemUiVisibility(flags);
        }
    }
}
