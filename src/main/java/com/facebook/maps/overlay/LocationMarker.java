/*
 * Draws the last known location as a fading accuracy circle, a grey ring, a white dot, a pulsing
 * blue disc and, when the fix has a bearing, a rotated arrow. The animator runs from 0 to 1 with
 * repeatCount -1 and calls onAnimationUpdate, which sets ratio and pulseAlpha and then invalidates
 * the map so that draw repaints with them. stopPulse zeroes that shared state.
 */
package com.facebook.maps.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;

import com.facebook.maps.MapController;
import com.facebook.maps.MapOverlay;
import com.facebook.maps.Projection;

public final class LocationMarker
        extends MapOverlay
        implements FloatAnimator.UpdateListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrowPath = new Path();
    private final BoundingBox worldBounds = new BoundingBox();
    public final FloatAnimator animator;

    private final float pulseRadius = 8 * density;
    private final float dotRadius = 11 * density;
    private final float ringRadius = dotRadius + 1.5f;

    private final float arrowWidth = 12 * density;
    private final float arrowHeight = 10 * density;

    private final float minAccuracyRadius = 24 * density;
    private final float maxAccuracyRadius = 2 * minAccuracyRadius;

    private float lastRatio;
    private float ratio;
    private float pulseAlpha;
    private boolean growing;

    public LocationMarker(MapController mapController) {
        super(mapController);
        priority = 3;
        zIndex = 0;

        animator = FloatAnimator.create(0f, 1f);
        animator.repeatCount = -1;
        animator.addUpdateListener(this);
        animator.setDuration(2100);
    }

    @Override
    public final void draw(Canvas canvas) {
        Location location = mapController.locationManager.lastLocation;
        if (location == null) {
            return;
        }

        // Clamp the accuracy circle radius to the allowed range.
        float accuracy = location.getAccuracy();
        float accuracyRadius;
        // With density 2 the range is 48 to 96, so accuracy 30 gives 48, 70 stays 70 and 150 gives
        // 96.
        if (accuracy > maxAccuracyRadius) {
            accuracyRadius = maxAccuracyRadius;
        } else {
            accuracyRadius = Math.max(minAccuracyRadius, accuracy);
        }
        paint.setColor(0xff3b579d);
        // Alpha falls as the radius grows, so ratio 0.5 draws half of accuracyRadius at alpha 127.
        paint.setAlpha((int) ((1 - ratio) * 255));

        // Use the world coordinates to find which of the neighboring world copies is visible,
        // for locations near the dateline.
        projectionRef.fillBounds(worldBounds);
        double worldX = Projection.longitudeToX(location.getLongitude());
        double worldY = Projection.latitudeToY(location.getLatitude());

        // Add the world width delta
        worldX += (int) Math.ceil(worldBounds.minX - worldX);

        // worldX was shifted by whole units to the first copy at or past worldBounds.minX; minX
        // 2.3 and worldX 0.4 give ceil(1.9) = 2, so 2.4 is projected.
        projectionRef.toScreen(worldX, worldY, screenPoint);
        float cx = screenPoint[0];
        float cy = screenPoint[1];
        canvas.drawCircle(cx, cy, ratio * accuracyRadius, paint);

        // Paint a light ring.
        paint.setColor(0xffcccccc);
        // setColor also resets alpha to opaque, so the ring and dot are drawn without the fade.
        canvas.drawCircle(cx, cy, ringRadius, paint);

        // Paint a white dot.
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, dotRadius, paint);

        // Paint a pulsing blue circle.
        paint.setColor(0xff3b579d);
        paint.setAlpha((int) (pulseAlpha * 255));
        // pulseAlpha spans 0.75 to 1, so at density 1 the radius swings between 6 and 8.
        canvas.drawCircle(cx, cy, pulseAlpha * pulseRadius, paint);

        if (location.hasBearing()) {
            // Save the current canvas state.
            canvas.save(Canvas.MATRIX_SAVE_FLAG);

            // Rotate the canvas and paint an arrow for the bearing.
            float angle = projectionRef.getRotation() + location.getBearing();
            // Rotating the canvas about the dot by map rotation plus bearing turns the
            // upward-pointing arrow, which keeps the pulse color and alpha.
            canvas.rotate(angle, cx, cy);

            float left = cx - arrowWidth / 2;
            float top = cy - ringRadius;
            arrowPath.reset();
            arrowPath.moveTo(left, top);
            // The tip sits arrowHeight above the ring, and the fourth point indents the base by a
            // quarter of that height.
            arrowPath.lineTo(left + arrowWidth / 2, top - arrowHeight);
            arrowPath.lineTo(left + arrowWidth, top);
            arrowPath.lineTo(left + arrowWidth * 0.5f, top - arrowHeight * 0.25f);
            arrowPath.lineTo(left, top);
            arrowPath.close();
            canvas.drawPath(arrowPath, paint);

            // Restore the canvas state.
            canvas.restore();
        }
    }

    /** Clears the pulse once the animator is cancelled. */
    public final void stopPulse() {
        ratio = 0f;
        lastRatio = 0f;
        pulseAlpha = 0f;
        growing = false;
    }

    @Override
    public final void onAnimationUpdate(FloatAnimator animation) {
        ratio = animation.fraction;
        // Each repeat drops the fraction from near 1 back to 0, so growing alternates every cycle.
        if (ratio < lastRatio) {
            // Rewound, so flip.
            growing = !growing;
        }
        if (growing) {
            // Growing runs pulseAlpha from 0.75 to 1 and shrinking from 1 to 0.75, so each flip
            // continues from the same value; ratio 0.4 gives 0.85 or 0.9.
            pulseAlpha = 1f - (1 - ratio) * 0.25f;
        } else {
            pulseAlpha = 1f - ratio * 0.25f;
        }
        lastRatio = ratio;
        invalidateMap();
    }
}
