/*
 * An ImageView that normally shows its photo as FIT_CENTER or CENTER_CROP and switches to the
 * MATRIX scale type while zoomed. A pinch or a double tap copies the image matrix currently shown
 * into zoom, scales it around the touch point and applies it. resetZoom clears the matrix and
 * returns to FIT_CENTER, and both setPhoto and clear go through it. Touch events reach the two
 * detectors only while zoomable is set.
 */
package com.mivevia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a photo fitted to the view, zoomed by a pinch when zooming is on.
 */
public class PhotoView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
    private final ScaleGestureDetector scaleDetector;
    /**
     * Shared by the pinch and double-tap paths. It holds the shown matrix only while the scale
     * type is MATRIX.
     */
    private final Matrix zoom = new Matrix();
    private boolean zoomable;
    /**
     * Starts at 0, so until it is set only a photo of exactly the view's shape is cropped.
     */
    private float fitTolerance;
    /**
     * On by default. Even so, a double tap does nothing unless setZoomable(true) was also called.
     */
    private boolean doubleTapToZoom = true;
    private final android.view.GestureDetector tapDetector;

    public PhotoView(Context context) {
        super(context);
        this.scaleDetector = new ScaleGestureDetector(context, this);
        this.tapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubleTapToZoom || !zoomable) {
                    return false;
                }
                // A double tap while already zoomed returns the photo to its fitted view.
                if (getScaleType() == ScaleType.MATRIX) {
                    resetZoom();
                } else {
                    // Starting from the matrix the fit produced keeps the photo where it was on
                    // screen before its size doubles around the tapped point.
                    zoom.set(getImageMatrix());
                    zoom.postScale(2.0F, 2.0F, e.getX(), e.getY());
                    // The scale type is switched to MATRIX before the matrix is applied, since
                    // ImageView uses the given matrix only in MATRIX mode.
                    setScaleType(ScaleType.MATRIX);
                    setImageMatrix(zoom);
                }
                return true;
            }
        });
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** A photo whose shape is within the fit tolerance of the view's fills it; others fit inside. */
    public void setPhoto(Bitmap bitmap) {
        // A new photo always starts unzoomed.
        resetZoom();
        // Before layout the view has no size, so the FIT_CENTER set by resetZoom stays. A bitmap
        // with zero height is skipped so that nothing divides by zero.
        if (getWidth() > 0 && getHeight() > 0 && bitmap.getHeight() > 0) {
            float viewShape = getWidth() / (float) getHeight();
            float photoShape = bitmap.getWidth() / (float) bitmap.getHeight();
            // Example: a 1080x1920 view has shape 0.5625 and a 1080x1800 photo has 0.6. The
            // difference 0.0375 divided by 0.5625 is about 0.067, so a tolerance of 0.1 gives
            // CENTER_CROP and one of 0.05 gives FIT_CENTER.
            setScaleType(Math.abs(photoShape - viewShape) / viewShape <= this.fitTolerance ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
        }
        setImageBitmap(bitmap);
    }

    public void clear() {
        resetZoom();
        setImageDrawable(null);
    }

    public void resetZoom() {
        this.zoom.reset();
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** How far (a fraction of the view) a photo may differ from the view's shape and still be fitted. */
    public void setInitialFitTolerance(float tolerance) {
        this.fitTolerance = tolerance;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoom = enabled;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        // The gesture detector's long press and the view's own long-clickable state are switched
        // together.
        this.tapDetector.setIsLongpressEnabled(enabled);
        setLongClickable(enabled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.zoomable) {
            this.scaleDetector.onTouchEvent(event);
            this.tapDetector.onTouchEvent(event);
        }
        // While zoomable, the event is always claimed, so the rest of the gesture keeps arriving
        // at the detectors.
        return super.onTouchEvent(event) || this.zoomable;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Each pinch starts from the matrix shown at that moment, so repeated pinches build on one
        // another.
        this.zoom.set(getImageMatrix());
        setScaleType(ScaleType.MATRIX);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The factor is the change since the previous event, so the steps multiply. Example: 1.1
        // and then 1.1 give 1.21 in total.
        this.zoom.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        setImageMatrix(this.zoom);
        return true;
    }

    /**
     * The zoom stays as the pinch left it. Only a double tap, a new photo or clear resets it.
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
