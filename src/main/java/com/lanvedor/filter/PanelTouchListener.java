/*
 * Reports a touch's start and end to panel.listener without consuming the event.
 */
package com.lanvedor.filter;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells the panel's listener when a touch on the filter sheet starts and ends; the touch itself
 * goes on to the sheet.
 */
public final class PanelTouchListener implements View.OnTouchListener {
    private final FilterPanel panel;

    public PanelTouchListener(FilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Masking strips the pointer-index bits, so the action is compared by its type alone.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            panel.listener.onDragStart();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            panel.listener.onDragEnd();
        }
        // Returning false lets the sheet and the click listener still handle the touch.
        return false;
    }
}
