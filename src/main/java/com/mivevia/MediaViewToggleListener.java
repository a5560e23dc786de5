/*
 * Click listener that flips the viewer's controls, calling setControlsVisible with the negated
 * controlsVisible flag and true.
 */
package com.mivevia;

import android.view.View;

public final class MediaViewToggleListener implements View.OnClickListener {
    private final MediaView view;

    public MediaViewToggleListener(final MediaView view) {
        this.view = view;
    }

    @Override
    public final void onClick(final View v) {
        this.view.setControlsVisible(!this.view.controlsVisible, true);
    }
}
