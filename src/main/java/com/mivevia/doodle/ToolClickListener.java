/*
 * Forwards every click on the attached view to the controller's toggleDrawMode, whatever view was
 * clicked.
 */
package com.mivevia.doodle;

import android.view.View;

public final class ToolClickListener implements View.OnClickListener {

    private final DoodleController doodleView;

    public ToolClickListener(DoodleController doodleView) {
        this.doodleView = doodleView;
    }

    @Override
    public final void onClick(View view) {
        doodleView.toggleDrawMode();
    }
}
