/*
 * Handles clicks on the dim layer of GroupAdminPickerActivity. It reads the PointF that
 * DimTouchListener fills and acts only on taps above the bottom sheet.
 */
package com.mivevia;

import android.graphics.PointF;
import android.view.View;

/**
 * A tap on the dimmed area above the admin picker's sheet lowers the sheet, which closes the
 * picker. The touch point comes from DimTouchListener.
 */
final class DimClickListener implements View.OnClickListener {
    private final GroupAdminPickerActivity activity;
    private final PointF touchPoint;

    DimClickListener(GroupAdminPickerActivity activity, PointF touchPoint) {
        this.activity = activity;
        this.touchPoint = touchPoint;
    }

    @Override
    public final void onClick(View view) {
        // Uses the touch point's y because a click carries no coordinates. Taps at or below the
        // sheet's top are ignored.
        if (this.touchPoint.y < this.activity.bottomSheetView.getTop()) {
            this.activity.bottomSheetBehavior.setState(4);
        }
    }
}
