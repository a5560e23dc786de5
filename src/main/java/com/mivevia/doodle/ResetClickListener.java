/*
 * Forwards every click on the attached view to the controller's cancelEdit, whatever view was
 * clicked.
 */
package com.mivevia.doodle;

import android.view.View;

public final class ResetClickListener implements View.OnClickListener {

    private final DoodleController doodleView;

    public ResetClickListener(DoodleController doodleView) {
        this.doodleView = doodleView;
    }

    @Override
    public final void onClick(View view) {
        doodleView.cancelEdit();
    }
}
