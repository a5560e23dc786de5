/*
 * Holds the pointer positions, panning and scaling flags and the pan listener used to track
 * multi-touch gestures, and provides a helper that averages all pointer positions of a touch
 * event.
 */
package com.mivevia.doodle;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class MultiTouchTracker {

    /**
     * Receives notification of panning events.
     */

    public static interface PanListener {
        public boolean onPan(float dx, float dy);
    }

    /**
     * A quarter of the scaled paging touch slop.
     */
    final int touchSlop;

    public MultiTouchTracker(PanListener controller, Context context) {
        this.controller = controller;
        this.startPoint = new PointF();
        this.currentPoint = new PointF();
        this.centroid = new PointF();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Integer division truncates, so a paging slop of 30 px gives a touchSlop of 7.
        this.touchSlop = configuration.getScaledPagingTouchSlop() / 4;
    }

    final PointF currentPoint;

    final PointF startPoint;

    final PointF centroid;

    boolean isPanning;

    boolean isScaling;

    PanListener controller;

    /**
     * Computes the centroid of all pointers on the screen.
     */
    static void computeCentroid(PointF outPoint, MotionEvent event) {
        // Resets the output point first, because the loop below adds into it.
        outPoint.set(0, 0);
        final int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            outPoint.x += event.getX(i);
            outPoint.y += event.getY(i);
        }
        // Dividing the sums by the pointer count gives the mean position, so pointers at (0,0) and
        // (10,4) give (5,2).
        outPoint.x /= pointerCount;
        outPoint.y /= pointerCount;
    }
}
