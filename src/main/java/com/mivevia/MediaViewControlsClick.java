/*
 * Click listener that toggles the media viewer's controls through MediaView.toggleControls.
 */
package com.mivevia;

import android.view.View;

public final class MediaViewControlsClick implements View.OnClickListener {
    private final MediaView view;

    public MediaViewControlsClick(final MediaView view) {
        this.view = view;
    }

    @Override
    public final void onClick(final View v) {
        this.view.toggleControls();
    }
}
