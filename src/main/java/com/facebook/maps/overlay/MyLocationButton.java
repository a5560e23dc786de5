/*
 * Draws a square button with a crosshair near the top right of the map view and, on a tap,
 * animates the camera to the last known location at zoom 15. draw recomputes right, top and the
 * center on every frame, and hitTest and onDrag test against those fields, so touches follow the
 * most recently drawn layout. hitTest and onDrag set or clear pressed, which picks the background
 * shade, and onRelease clears it.
 */
package com.facebook.maps.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;

import com.facebook.maps.MapController;
import com.facebook.maps.MapOverlay;
import com.facebook.maps.tiles.MapPoint;

import maps.camera.CameraUpdates;

public final class MyLocationButton
        extends MapOverlay {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float margin = 12 * density;
    private float buttonSize = 37 * density;
    private float thinStroke = 0.5f * density;
    private float thickStroke = 2 * density;
    private float dotRadius = 5 * density;
    private float ringRadius = 8 * density;
    private float arrowSize = 3 * density;

    private final float touchSize = 48 * density;
    private float touchPadding;

    private boolean pressed;
    private float right, top;
    private float centerX, centerY;
    private float arrowLength;

    public MyLocationButton(MapController mapController) {
        super(mapController);
        priority = 3;
        zIndex = 3;
        // (48 - 37) / 2 gives 5.5 density units per side, which widens the touch target to 48
        // around the 37-unit square.
        touchPadding = (touchSize - buttonSize) / 2;
        clickable = false;
    }

    @Override
    public final int hitTest(float x, float y) {
        // Returns 2 inside the drawn square, 1 only in the padding and 0 outside. At density 1
        // with right 300 and y in range, x 265 gives 2, x 260 gives 1 and x 255 gives 0.
        if (x >= right - buttonSize && x <= right &&
            y >= top && y <= top + buttonSize) {
            pressed = true;
            return 2;
        }

        if (x >= right - buttonSize - touchPadding && x <= right + touchPadding &&
            y >= top - touchPadding && y <= top + buttonSize + touchPadding) {
            pressed = true;
        } else {
            pressed = false;
            return 0;
        }

        return 1;
    }

    @Override
    public final void draw(Canvas canvas) {
        // The right edge subtracts margin and mapController.paddingLeft from the view width, and
        // top moves down by offsetY.
        right = mapController.mapView.getWidth() - margin - mapController.paddingLeft;
        top = margin + mapController.offsetY;
        centerX = right - buttonSize / 2;
        centerY = top + buttonSize / 2;
        arrowLength = ringRadius + arrowSize;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressed ? 0xffdddddd : Color.WHITE);
        // Alpha must be set after setColor, which would reset it; 230 leaves the fill slightly
        // see-through.
        paint.setAlpha(230);
        canvas.drawRect(right - buttonSize, top, right, top + buttonSize, paint);

        // Paint a dot at the center.
        paint.setColor(Color.GRAY);
        canvas.drawCircle(centerX, centerY, dotRadius, paint);

        // Paint the rest of the symbol.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickStroke);

        // 1. The main circle around the dot.
        canvas.drawCircle(centerX, centerY, ringRadius, paint);

        // 2. Four crosshair arms.
        canvas.drawLine(centerX, centerY - ringRadius, centerX, centerY - arrowLength, paint);
        canvas.drawLine(centerX, centerY + ringRadius, centerX, centerY + arrowLength, paint);
        canvas.drawLine(centerX - ringRadius, centerY, centerX - arrowLength, centerY, paint);
        canvas.drawLine(centerX + ringRadius, centerY, centerX + arrowLength, centerY, paint);

        // Paint a thin outline around the button boundaries.
        paint.setStrokeWidth(thinStroke);
        paint.setColor(0xffcccccc);
        // The paint is still in stroke style, so this outlines the same rectangle that the fill
        // covered.
        canvas.drawRect(right - buttonSize, top, right, top + buttonSize, paint);
    }

    @Override
    public final boolean onSingleTap(float x, float y) {
        // Taps during a camera animation, or with no location, do nothing but are still reported
        // as handled.
        if (!mapController.animating) {
            Location location = mapController.locationManager.lastLocation;
            if (location != null) {
                mapController.animateCamera(CameraUpdates.centerAt(
                        new MapPoint(location.getLatitude(), location.getLongitude()), 15f));
            }
        }

        return true;
    }

    @Override
    public final boolean onDrag(float x, float y) {
        boolean handled = false;
        // Only leaving the drawn square, not the padding, clears pressed, and true is returned
        // just on that change.
        if (pressed && (x < right - buttonSize || x > right ||
                y < top || y > top + buttonSize)) {
            pressed = false;
            invalidateMap();
            handled = true;
        }
        return handled;
    }

    @Override
    public final void onAttach() {
        invalidateMap();
    }

    @Override
    public final void onRelease() {
        pressed = false;
        invalidateMap();
    }
}
