/*
 * Long-pressing the undo button wipes the doodle. It empties the shape list and the undo history,
 * drops the selection, forces a cache rebuild and redraw, leaves pen mode, hides the undo button
 * and refreshes the toolbar.
 */
package com.mivevia.doodle;

import android.view.View;

public final class ClearLongClickListener implements View.OnLongClickListener {
    private final DoodleController controller;

    public ClearLongClickListener(DoodleController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onLongClick(View view) {
        DoodleController controller = this.controller;
        DoodleView doodleView = controller.doodleView;
        doodleView.shapes.clear();
        doodleView.undoHistory.entries.clear();
        doodleView.selectedShape = null;
        doodleView.cacheValid = false;
        doodleView.invalidate();
        controller.doodleView.setPenMode(false);
        controller.undoButton.setVisibility(View.GONE);
        controller.listener.onColorPickerVisibilityChanged(controller.colorPicker.getVisibility() == View.VISIBLE);
        controller.refreshToolbar();
        // Returning true consumes the long press, so the undo button's click listener does not
        // also fire.
        return true;
    }
}
