/*
 * Forwards every click on the attached view to the controller's toggleShapePanel, whatever view
 * was clicked.
 */
package com.mivevia.doodle;

import android.view.View;

public final class ClearClickListener implements View.OnClickListener {

    private final DoodleController doodleView;

    public ClearClickListener(DoodleController doodleView) {
        this.doodleView = doodleView;
    }

    @Override
    public final void onClick(View view) {
        doodleView.toggleShapePanel();
    }
}
