/*
 * Opens the controller's text dialog when the attached view is clicked, but only once the drawing
 * view reports it is ready.
 */
package com.mivevia.doodle;

import android.view.View;

import com.mivevia.doodle.shape.DoodleCallback;

public final class SendClickListener implements View.OnClickListener {

    private final DoodleController doodleView;

    public SendClickListener(DoodleController doodleView) {
        this.doodleView = doodleView;
    }

    @Override
    public final void onClick(View view) {
        DoodleController doodleView = this.doodleView;
        // Clicks that arrive before the drawing view is ready are dropped, and the dialog is
        // opened with no callback.
        if (doodleView.doodleView.isReady()) {
            doodleView.showTextDialog((DoodleCallback) null);
        }
    }
}
