/*
 * Mirrors a child view's press state onto its row: a down touch sets it, and an up or cancel
 * clears it.
 */
package com.mivevia;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that sets the ChatRowContainer's child pressed state.
 *
 */
public final class ChildPressTouchListener implements View.OnTouchListener {
    private final ChatRowContainer row;

    public ChildPressTouchListener(ChatRowContainer row) {
        this.row = row;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                row.setChildPressed(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                row.setChildPressed(false);
                break;
        }
        // Not consuming the event lets the child's own click and long-click handling still run.
        return false;
    }
}
