/*
 * Each run drives one animation frame of scroll, zoom and vertical fling for a View. It reports
 * the OverScroller's movement as deltas through onScroll, decays scaleVelocity and flingVelocity
 * in 10 ms steps, and passes them to onScale and onVerticalFling. It reposts itself while anything
 * is still moving, and calls onFinished instead when nothing moves or cancelled is set. Callers
 * set the velocities, flags and scroller state before posting it.
 */
package com.facebook.maps.overlay;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.OverScroller;

public final class FlingRunnable implements Runnable {

    public interface FlingListener {
        boolean onVerticalFling(float flingVelocity);
        boolean onScale(float scaleDelta);
        boolean onScroll(float scrollX, float scrollY);
        void onFinished();
    }

    public final View view;
    public final OverScroller scroller;
    public boolean flinging;
    private final FlingListener listener;
    private float[] point = new float[2];
    public Matrix matrix;
    private float lastX;
    private float lastY;
    public float scaleVelocity;
    public float flingVelocity;
    public long scaleTime;
    public long flingTime;
    public boolean scaling;
    public boolean cancelled;
    public boolean firstFrame;
    public boolean started;
    public boolean animating;

    public FlingRunnable(View view, FlingListener listener) {
        this.view = view;
        this.listener = listener;
        scroller = new OverScroller(view.getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Friction is set to 0.035 on Honeycomb and later; earlier versions keep the
            // scroller's default.
            scroller.setFriction(0.035f);
        }
    }

    public final void abortFling() {
        scroller.forceFinished(true);
    }

    /**
     * Posts for the next display frame on Jelly Bean and later, or after 10 ms before that.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void postFrame(Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.postOnAnimation(runnable);
        } else {
            view.postDelayed(runnable, 10L);
        }
    }


    @Override
    public final void run() {
        // Cancellation ends the sequence without reposting; the flag is not cleared here.
        if (cancelled) {
            listener.onFinished();
            return;
        }

        boolean continuing = false;

        // On the first run of a sequence, a set scaling flag stops the scroller and zeroes
        // scaleVelocity; otherwise a set flinging flag stops it and zeroes flingVelocity. Both
        // flags are then cleared.
        if (!started) {
            if (scaling) {
                abortFling();
                scaleVelocity = 0f;
            } else if (flinging) {
                abortFling();
                flingVelocity = 0f;
            }
            scaling = false;
            flinging = false;
            started = true;
        }

        if (scroller.computeScrollOffset()) {
            point[0] = scroller.getCurrX();
            point[1] = scroller.getCurrY();
            // The optional matrix maps scroller coordinates into another space before the deltas
            // are taken.
            if (matrix != null) {
                matrix.mapPoints(point);
            }
            float x = point[0];
            float y = point[1];

            float dx;
            float dy;

            // The first frame only records the position, so onScroll gets 0 rather than a jump
            // from a stale position.
            if (firstFrame) {
                firstFrame = false;
                lastX = x;
                lastY = y;
            }

            dx = x - lastX;
            dy = y - lastY;

            listener.onScroll(dx, dy);

            lastX = x;
            lastY = y;

            continuing = true;
        }

        boolean doZoom;

        // Test if zooming is still happening
        // Reduce zoom velocity
        if (scaleVelocity < -0.01 || scaleVelocity > 0.01) {
            int steps;
            if (scaleTime == 0L) {
                scaleTime = SystemClock.uptimeMillis();
                steps = 1;
            } else {
                steps = ((int)(SystemClock.uptimeMillis() - scaleTime)) / 10;
                scaleTime += steps * 10;
            }
            scaleVelocity *= Math.pow(0.915f, steps);
            doZoom = true;
        } else {
            doZoom = false;
        }

        // Do zoom
        if (doZoom) {
            // The listener gets a factor of 1 plus the velocity, so 0.05 gives 1.05; returning
            // false stops the zoom.
            if (listener.onScale(1f + scaleVelocity)) {
                continuing = true;
            } else {
                scaleVelocity = 0f;
            }
        }

        // Test if flinging is still happening
        // Reduce fling velocity
        boolean doFling;

        if (flingVelocity < -0.01 || flingVelocity > 0.01) {
            int steps;
            if (flingTime == 0L) {
                flingTime = SystemClock.uptimeMillis();
                steps = 1;
            } else {
                steps = ((int)(SystemClock.uptimeMillis() - flingTime)) / 10;
                flingTime += steps * 10;
            }
            // The fling decays faster, 0.85 per step, so 20 ms leaves 0.7225 of the velocity.
            flingVelocity *= Math.pow(0.85f, steps);
            doFling = true;
        } else {
            doFling = false;
        }

        // Do fling
        if (doFling) {
            // The return value is ignored, so the fling keeps going until its velocity falls
            // within ±0.01.
            listener.onVerticalFling(flingVelocity);
            continuing = true;
        }

        // If we are still scrolling or still zooming, request a redraw
        if (continuing) {
            // Redraws and reposts while scrolling, zooming or flinging continues.
            view.invalidate();
            postFrame(this);
        } else {
            // Clearing started makes the next run repeat the start-up handling above.
            started = false;
            animating = false;
            listener.onFinished();
        }
    }
}
