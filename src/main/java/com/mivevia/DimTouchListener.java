/*
 * Stores each touch on the dim layer into a PointF shared with DimClickListener, through
 * GroupAdminPickerActivity.storeTouchPoint.
 */
package com.mivevia;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps where the dimmed area was touched, for DimClickListener.
 */
final class DimTouchListener implements View.OnTouchListener {
    private final PointF touchPoint;

    DimTouchListener(PointF touchPoint) {
        this.touchPoint = touchPoint;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning true would consume the touch and keep the click from reaching
        // DimClickListener.
        return GroupAdminPickerActivity.storeTouchPoint(this.touchPoint, event);
    }
}
