/*
 * Closes the shape picker panel when its close button is tapped; hideShapePanel does nothing if
 * the panel is already gone.
 */
package com.mivevia.doodle;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    private final DoodleController controller;

    public CloseClickListener(DoodleController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        this.controller.hideShapePanel();
    }
}
