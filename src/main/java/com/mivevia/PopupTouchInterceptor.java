/*
 * A touch listener on the popup's view that treats an ACTION_OUTSIDE event, or a down event
 * outside the view's bounds, as a request to close the popup. Every other touch is left for the
 * views inside.
 */
package com.mivevia;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * The attachment popup's touch filter: a touch outside the popup closes it (with its exit
 * animation) and goes no further; touches inside reach the choices.
 */
final class PopupTouchInterceptor implements View.OnTouchListener {
    private final ReminderPopupWindow popup;
    private final Activity activity;

    PopupTouchInterceptor(ReminderPopupWindow popup, Activity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Coordinates are relative to the view, so an x or y below 0, or at least the view's width
        // or height, lies outside. Example: an x of 300 on a view 300 pixels wide is already out.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE || (event.getAction() == MotionEvent.ACTION_DOWN
                && (event.getX() < 0 || event.getY() < 0 || event.getX() >= view.getWidth() || event.getY() >= view.getHeight()))) {
            // While the activity is finishing, the popup is left alone. The outside touch is still
            // consumed.
            if (!this.activity.isFinishing()) {
                this.popup.dismiss();
            }
            return true;
        }
        // Returning false lets the popup's own views handle touches inside it.
        return false;
    }
}
