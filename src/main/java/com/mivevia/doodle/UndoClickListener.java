/*
 * Undoes the latest change when the undo button is tapped. It then restarts the animation timer
 * when animated shapes remain, and refreshes the undo button, the color picker state and the
 * toolbar.
 */
package com.mivevia.doodle;

import android.view.View;

import com.mivevia.doodle.shape.DoodleShape;

import java.util.ArrayList;

public final class UndoClickListener implements View.OnClickListener {
    private final DoodleController controller;

    public UndoClickListener(DoodleController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        DoodleController controller = this.controller;
        DoodleView doodleView = controller.doodleView;
        // Execute an undo
        boolean canUndo;
        // Nothing is undone on an empty history, but the refresh steps below still run.
        if (!doodleView.undoHistory.entries.isEmpty()) {
            canUndo = true;
        } else {
            canUndo = false;
        }
        if (canUndo) {
            UndoHistory undoHistory = doodleView.undoHistory;
            ArrayList<DoodleShape> shapes = doodleView.shapes;
            // Usually pops a single entry; a MarkerEntry directly preceded by a ModifyEntry for
            // the same shape keeps the loop going, so the marker and that modification are undone
            // together by one tap.
            while (!undoHistory.entries.isEmpty()) {
                UndoHistory.Entry historyEntry = undoHistory.entries.removeLast();
                historyEntry.undo(shapes);
                if (!(historyEntry instanceof UndoHistory.MarkerEntry)) {
                    break;
                }
                if (undoHistory.entries.isEmpty()) {
                    break;
                }
                UndoHistory.Entry lastEntry = undoHistory.entries.getLast();
                if (!(lastEntry instanceof UndoHistory.ModifyEntry)) {
                    break;
                }
                if (lastEntry.shape != historyEntry.shape) {
                    break;
                }
            }
            // If the selected shape is now removed, unselect it
            if (!doodleView.shapes.contains(doodleView.selectedShape)) {
                doodleView.selectedShape = null;
            }

            doodleView.cacheValid = false;
            doodleView.invalidate();
        }

        // Removing before reposting with a 1000 ms delay resets the animation timer instead of
        // queueing a second copy of the runnable.
        if (doodleView.hasAnimatedShapes()) {
            doodleView.handler.removeCallbacks(doodleView.animationRunnable);
            doodleView.handler.postDelayed(doodleView.animationRunnable, 1000L);
        }

        // The button is hidden with GONE once the history is empty.
        controller.undoButton.setVisibility(controller.doodleView.canUndo() ? View.VISIBLE : View.GONE);
        controller.listener.onColorPickerVisibilityChanged(controller.colorPicker.getVisibility() == View.VISIBLE);
        controller.refreshToolbar();
    }
}
