/*
 * Turns the bottom sheet's state changes into drag start and end calls on panel.listener. The
 * listener is read anew on each change, so it must be set before the sheet first moves.
 */
package com.lanvedor.filter;

import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

/**
 * Tells the panel's listener when the filter sheet starts and stops being dragged.
 */
public final class FilterSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    private final FilterPanel panel;

    public FilterSheetCallback(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onStateChanged(View sheet, int state) {
        // Only STATE_DRAGGING counts as a start. SETTLING and HIDDEN are ignored, so the end is
        // reported once the sheet rests fully open or closed, even if it got there without a drag.
        if (state == BottomSheetBehavior.STATE_DRAGGING) {
            panel.listener.onDragStart();
        } else if (state == BottomSheetBehavior.STATE_EXPANDED || state == BottomSheetBehavior.STATE_COLLAPSED) {
            panel.listener.onDragEnd();
        }
    }

    /**
     * Slide offsets are not needed, since only the resting states matter.
     */
    @Override
    public final void onSlide(View sheet, float offset) {
    }
}
