/*
 * Extends the platform scale detector so that, for each two-finger touch event, it records the
 * slope of the line between the two pointers before passing the event on.
 */
package com.mivevia.doodle;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public final class SlopeGestureDetector extends ScaleGestureDetector {


    public SlopeGestureDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);
    }

    float slope;

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int numPointers = event.getPointerCount();
        if (numPointers == 2) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            // A vertical line makes dx zero, so MAX_VALUE stands in for an infinite slope;
            // pointers at (0,0) and (2,6) give -6/-2 = 3.
            slope = dx == 0 ? Float.MAX_VALUE : (dy / dx);
        }
        // Events with any other pointer count leave the last slope unchanged, but every event
        // still reaches the scale detector.
        return super.onTouchEvent(event);
    }
}
