/*
 * Shows the map and owns the camera state: center, zoom, rotation and the matrices that turn
 * screen vectors into world offsets. Every zoom or rotation change goes through updateMatrix and
 * keeps the world point under the focus fixed. Touches first pick the topmost overlay that is hit,
 * then reach both gesture detectors, which pan, pinch-zoom, tap and long-press. Two-finger moves
 * also turn the map. onDraw asks each visible overlay of the controller to draw itself in list
 * order. getMapAsync holds callbacks until the first layout gives the view a size.
 */
package com.facebook.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.facebook.maps.tiles.CameraPosition;
import com.facebook.maps.tiles.MapPoint;

import java.util.ArrayList;
import java.util.List;

import maps.camera.CameraUpdates;

/**
 * The view that shows the map. It holds the camera in world units (x and y from 0 to 1, see
 * Projection), draws the overlays of its MapController in order and turns touches into pans,
 * zooms, rotations and overlay taps.
 */
public class MapView extends FrameLayout {
    /**
     * Dividing a natural log by this gives a base-2 log, which onScale uses to turn a pinch factor
     * into zoom levels.
     */
    public static final double LOG_2 = Math.log(2.0);
    private final MapController mapController;
    /**
     * The camera center starts in the middle of the world; setCenter wraps x into 0 to 1 and
     * clamps y to 0 to 1.
     */
    public double centerX = 0.5;
    public double centerY = 0.5;
    /** World size in pixels at the integer zoom (tileCount tiles); pixelScale is the same. */
    public float zoomScale;
    public double pixelScale;
    /** The fractional part of the zoom as a scale from 1 to 2; referenceSize is the same. */
    public float canvasScale = 1f;
    public float referenceSize = 1f;
    /**
     * Degrees, kept between -360 and 360 by setRotation's remainder, with the sign of the input
     * kept.
     */
    public float rotation;
    /**
     * The view center, set in onSizeChanged; worldOffset measures focus points from here and the
     * matrices rotate about it.
     */
    public float pivotX;
    public float pivotY;
    /** Scale by canvasScale, then rotate; inverseMatrix undoes it. */
    public final Matrix matrix = new Matrix();
    public final Matrix inverseMatrix = new Matrix();
    public int viewWidth;
    public int viewHeight;
    /** Half the visible frame, in world units, rotation included. */
    public double halfViewWidth;
    public double halfViewHeight;
    /** The width of one world copy, in world units. */
    public final double worldWidth = 1.0;
    public int zoom;
    public int tileCount = 1;
    /**
     * While set, onTouchEvent returns false at once, so no gesture reaches the map or its
     * overlays.
     */
    public boolean locked;
    /**
     * Set by any pan, pinch or two-finger turn and cleared on the next up or cancel, which then
     * sends one notifyCameraChanged per gesture.
     */
    public boolean dragging;
    /**
     * The zoom including its fraction; zoom keeps only the integer part and canvasScale the rest.
     */
    private float zoomLevel;
    /**
     * A scratch buffer reused by every matrix mapping here, so each caller reads it before the
     * next mapping overwrites it; worldOffset copies its result into a new array for that reason.
     */
    private final float[] vector = new float[2];
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    /**
     * The topmost overlay hit on the last down; dragOverlay is taken from it when a long press
     * starts a drag and cleared on up or cancel.
     */
    private MapOverlay tapOverlay;
    private MapOverlay dragOverlay;
    /**
     * NaN means there is no earlier two-finger angle, so the next rotateBy only records one.
     */
    private double lastAngle = Double.NaN;
    /**
     * Callbacks from getMapAsync that arrived while the view had no size yet.
     */
    private final List<MapReadyCallback> pendingCallbacks = new ArrayList<>();

    public MapView(Context context, MapOptions options) {
        super(context);
        setWillNotDraw(false);
        mapController = new MapController(this, options);
        // This runs before onSizeChanged, while zoomScale is still 0, so keepFocus sees a NaN or
        // infinite offset and leaves the center at 0.5, 0.5.
        setZoom(mapController.minZoom, pivotX, pivotY);
        if (options != null && options.cameraPosition != null) {
            mapController.moveCamera(CameraUpdates.newCameraPosition(options.cameraPosition));
        }
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // A tap goes to the overlay hit on ACTION_DOWN; if that overlay claims it, it
                // becomes the selected overlay, otherwise the selection is cleared and the click
                // listener gets the map point under the finger.
                MapOverlay overlay = tapOverlay;
                if (overlay != null && overlay.onSingleTap(event.getX(), event.getY())) {
                    mapController.setSelectedOverlay(overlay);
                } else {
                    mapController.setSelectedOverlay(null);
                    if (mapController.mapClickListener != null) {
                        mapController.mapClickListener.onMapLongClick(
                                mapController.projection.toMapPoint(event.getX(), event.getY()));
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                // A long press on an overlay that accepts it starts an overlay drag: later moves
                // go to onDrag, and onScroll stops panning until the finger lifts.
                if (tapOverlay != null && tapOverlay.onLongTapStart(event.getX(), event.getY())) {
                    dragOverlay = tapOverlay;
                } else if (mapController.longClickListener != null) {
                    mapController.longClickListener.onMapLongClick(
                            mapController.projection.toMapPoint(event.getX(), event.getY()));
                }
            }

            @Override
            public boolean onScroll(MotionEvent first, MotionEvent event, float distanceX, float distanceY) {
                if (dragOverlay == null && mapController.mapViewOverlay.scrollEnabled) {
                    // The distances are screen pixels since the last event; the inverse matrix
                    // removes rotation and canvasScale, and dividing by zoomScale gives world
                    // units. With no rotation, canvasScale 1.5 and zoomScale 2048, a 30 px scroll
                    // becomes 20 px and moves the center by about 0.0098.
                    vector[0] = distanceX;
                    vector[1] = distanceY;
                    inverseMatrix.mapVectors(vector);
                    setCenter(centerX + vector[0] / zoomScale, centerY + vector[1] / zoomScale);
                    dragging = true;
                    invalidate();
                }
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each factor is relative to the previous scale event, so its base-2 log is added
                // to the running zoom: a factor of 2 adds 1 and 0.5 subtracts 1. The result is
                // clamped to the controller's min and max before zooming about the pinch focus.
                float target = zoomLevel + (float) (Math.log(detector.getScaleFactor()) / LOG_2);
                setZoom(Math.max(mapController.minZoom, Math.min(mapController.maxZoom, target)),
                        detector.getFocusX(), detector.getFocusY());
                dragging = true;
                invalidate();
                return true;
            }
        });
        mapController.tapDetector = gestures;
        mapController.scaleDetector = scaleGestures;
    }

    /** Wraps a world x into 0 to 1. */
    public static double xToLongitude(double worldX) {
        // For example 1.25 gives 0.25, and -0.25 gives 0.75 because the floor of -0.25 is -1.
        return worldX - Math.floor(worldX);
    }

    /** Keeps a world y where the view, at a world size of worldPixels, stays inside the world. */
    public final double yToLatitude(double worldY, int worldPixels) {
        // half is half the view height in world units. With viewHeight 1000 and worldPixels 4096
        // it is about 0.122, so y is held between 0.122 and 0.878; when the whole world is shorter
        // than the view, y stays at 0.5.
        double half = viewHeight / 2.0 / worldPixels;
        if (half >= 0.5) {
            return 0.5;
        }
        return Math.max(half, Math.min(1.0 - half, worldY));
    }

    public final float getZoom() {
        return zoomLevel;
    }

    public final void setCenter(double x, double y) {
        // x wraps, so panning past either edge continues onto the next world copy, while y stops
        // at the top and bottom.
        centerX = xToLongitude(x);
        centerY = Math.max(0.0, Math.min(1.0, y));
    }

    /** Sets the zoom keeping the world point under focusX, focusY where it is. */
    public final void setZoom(float zoomLevel, float focusX, float focusY) {
        // The offset is measured under the old scale so that keepFocus can compare it with the
        // same point under the new scale.
        double[] before = worldOffset(focusX, focusY);
        this.zoomLevel = zoomLevel;
        // For example, with tileSize 256 and zoomLevel 3.5 this gives zoom 3, tileCount 8,
        // zoomScale 2048 and canvasScale 1.5, so zoom-3 tiles are drawn 1.5 times larger.
        zoom = (int) zoomLevel;
        tileCount = 1 << zoom;
        zoomScale = (float) tileCount * mapController.tileSize;
        pixelScale = zoomScale;
        canvasScale = 1f + (zoomLevel - zoom);
        referenceSize = canvasScale;
        updateMatrix();
        keepFocus(before, focusX, focusY);
    }

    /** Sets the rotation in degrees keeping the world point under focusX, focusY where it is. */
    public final void setRotation(float degrees, float focusX, float focusY) {
        double[] before = worldOffset(focusX, focusY);
        rotation = degrees % 360f;
        updateMatrix();
        keepFocus(before, focusX, focusY);
    }

    private double[] worldOffset(float x, float y) {
        // The point's offset from the view center in screen pixels is mapped back through the
        // inverse matrix into unrotated pixels at the integer zoom, then divided by zoomScale into
        // world units.
        vector[0] = x - pivotX;
        vector[1] = y - pivotY;
        inverseMatrix.mapVectors(vector);
        return new double[]{vector[0] / zoomScale, vector[1] / zoomScale};
    }

    private void keepFocus(double[] before, float x, float y) {
        // NaN or infinity comes from dividing by a zoomScale of 0 before the first zoom is set.
        if (Double.isNaN(before[0]) || Double.isInfinite(before[0])) {
            return;
        }
        double[] after = worldOffset(x, y);
        // The new center plus the new offset equals the old center plus the old offset, so the
        // same world point sits under x, y again.
        setCenter(centerX + before[0] - after[0], centerY + before[1] - after[1]);
    }

    private void updateMatrix() {
        // Scaling comes first and rotation second, both about the origin; the vectors mapped are
        // relative to the pivot, so the origin is the view center.
        matrix.setScale(canvasScale, canvasScale);
        matrix.postRotate(rotation);
        matrix.invert(inverseMatrix);
        double maxX = 0;
        double maxY = 0;
        // The four view corners, taken relative to the center, are mapped back through the inverse
        // matrix, and the largest absolute x and y give the half extents of the rotated frame. At
        // 90 degrees width and height swap, so halfViewWidth becomes viewHeight / 2 / canvasScale
        // / zoomScale.
        for (int corner = 0; corner < 4; corner++) {
            vector[0] = (corner & 1) == 0 ? -viewWidth / 2f : viewWidth / 2f;
            vector[1] = (corner & 2) == 0 ? -viewHeight / 2f : viewHeight / 2f;
            inverseMatrix.mapVectors(vector);
            maxX = Math.max(maxX, Math.abs(vector[0]));
            maxY = Math.max(maxY, Math.abs(vector[1]));
        }
        halfViewWidth = maxX / zoomScale;
        halfViewHeight = maxY / zoomScale;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        viewWidth = width;
        viewHeight = height;
        pivotX = width / 2f;
        pivotY = height / 2f;
        // This is needed because halfViewWidth and halfViewHeight depend on the view size.
        updateMatrix();
        // Callbacks queued before the first layout go out now; getMapAsync posts each one because
        // the size is no longer zero.
        if (width > 0 || height > 0) {
            for (MapReadyCallback callback : pendingCallbacks) {
                getMapAsync(callback);
            }
            pendingCallbacks.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A copy is drawn, so an overlay can add or remove overlays during draw without breaking
        // the loop; list order is draw order, with later overlays on top.
        for (MapOverlay overlay : new ArrayList<>(mapController.overlays)) {
            if (overlay.visible) {
                overlay.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running camera animation.
                mapController.stopAnimations();
                tapOverlay = null;
                // The search runs from the end of the list, the overlay drawn on top, and stops at
                // the first visible overlay whose hitTest is positive.
                for (int i = mapController.overlays.size() - 1; i >= 0 && tapOverlay == null; i--) {
                    MapOverlay overlay = mapController.overlays.get(i);
                    if (overlay.visible && overlay.hitTest(x, y) > 0) {
                        tapOverlay = overlay;
                        overlay.onPress();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragOverlay != null) {
                    dragOverlay.onDrag(x, y);
                } else if (event.getPointerCount() == 2 && mapController.overlayManager != null) {
                    rotateBy(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tapOverlay != null) {
                    tapOverlay.onRelease();
                }
                dragOverlay = null;
                lastAngle = Double.NaN;
                if (dragging) {
                    dragging = false;
                    mapController.notifyCameraChanged();
                }
                break;
            default:
                // Other actions, such as a second finger going down or up, drop the stored angle
                // so the next rotation step does not jump from a stale pair of pointers.
                lastAngle = Double.NaN;
        }
        // Both detectors see every event after the switch, so tapOverlay and dragOverlay are
        // already set when their callbacks run.
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    private void rotateBy(MotionEvent event) {
        // The angle in degrees of the line from pointer 0 to pointer 1. If it goes from 30 to 40
        // degrees between moves, the map turns 10 degrees about the midpoint of the two fingers.
        double angle = Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (!Double.isNaN(lastAngle)) {
            setRotation(rotation + (float) (angle - lastAngle),
                    (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            dragging = true;
            invalidate();
        }
        lastAngle = angle;
    }

    /** Hands the controller to the callback from the main thread's queue once the map has a size. */
    public final void getMapAsync(final MapReadyCallback callback) {
        // Zero width and height mean no layout yet, so the callback waits in pendingCallbacks.
        if (viewWidth == 0 && viewHeight == 0) {
            pendingCallbacks.add(callback);
            return;
        }
        // Posting means the callback never runs inside this call, even when called on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mapController);
            }
        });
    }

    /** Restores the camera kept by onSaveInstanceState. */
    public final void onCreate(Bundle state) {
        // Nothing is restored unless map_zoom was saved, and tilt is always restored as 0.
        if (state != null && state.containsKey("map_zoom")) {
            CameraPosition position = new CameraPosition(new MapPoint(state.getDouble("map_lat"), state.getDouble("map_lng")),
                    state.getFloat("map_zoom"), 0f, state.getFloat("map_bearing"));
            mapController.moveCamera(CameraUpdates.newCameraPosition(position));
        }
    }

    public final void onSaveInstanceState(Bundle state) {
        // Only target, zoom and bearing are kept.
        CameraPosition position = mapController.getCameraPosition();
        state.putDouble("map_lat", position.target.latitude);
        state.putDouble("map_lng", position.target.longitude);
        state.putFloat("map_zoom", position.zoom);
        state.putFloat("map_bearing", position.bearing);
    }

    /** Starts location updates again if my-location is on. */
    public final void onResume() {
        if (mapController.locationManager.enabled) {
            mapController.locationManager.onStart();
        }
    }

    public final void onPause() {
        mapController.locationManager.onStop();
    }

    public final void onLowMemory() {
        // Low memory makes the controller drop its cached layers.
        mapController.refreshLayers();
    }
}
