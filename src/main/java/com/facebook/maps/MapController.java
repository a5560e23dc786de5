/*
 * Turns camera requests into changes of the MapView's center, zoom and rotation, either at once or
 * through up to four ValueAnimations that report back through onUpdate and onAnimationEnd or
 * onAnimationCancel. It keeps the overlay list sorted for drawing and hit order; markers, the
 * location marker and the tile overlay are all added through addOverlay. The offset and padding
 * fields define an inset frame whose center is the camera focus, used by animateCamera,
 * getCameraPosition and scrollTo. Camera listeners are notified after an immediate move and after
 * the last running animator ends or is cancelled.
 */
package com.facebook.maps;

import android.content.Context;
import android.graphics.Matrix;
import android.location.Location;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.facebook.maps.overlay.GestureHandler;
import com.facebook.maps.overlay.LocationMarker;
import com.facebook.maps.overlay.LocationTracker;
import com.facebook.maps.overlay.MyLocationButton;
import com.facebook.maps.overlay.OverlayListener;
import com.facebook.maps.overlay.TileOverlay;
import com.facebook.maps.overlay.TileSource;
import com.facebook.maps.overlay.ValueAnimation;
import com.facebook.maps.tiles.CameraPosition;
import com.facebook.maps.tiles.MapBounds;
import com.facebook.maps.tiles.MapPoint;
import com.facebook.maps.tiles.MarkerIconFactory;
import com.facebook.maps.tiles.MarkerOptions;
import com.facebook.maps.tiles.MarkerOverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Used to implement controller-level map specific functions.
 */
public final class MapController
        implements MapEventListener, ValueAnimation.UpdateListener, ValueAnimation.EndListener {
    /**
     * Reused buffers so that camera math and position queries allocate no arrays or matrices on
     * each call.
     */
    private final float[] scratchFloats = new float[2];
    private final Matrix scratchMatrix = new Matrix();
    public MapView mapView;
    public final Context appContext;
    public final Projection projection;
    public final TileViewToggles mapViewOverlay;
    /**
     * Edge length in pixels of one map tile: 512 or 256, fixed at construction.
     */
    public final int tileSize;
    final TileOverlay tileOverlay;
    public final LocationTracker locationManager;
    public CameraChangeListener cameraListener;
    final ArrayList<CameraChangeListener> cameraListeners = new ArrayList<>();
    /**
     * paddingLeft and offsetX are subtracted from the view width, and paddingTop and offsetY from
     * the height, to form the inset frame.
     */
    public int paddingLeft;
    public int paddingTop;
    public int offsetX;
    public int offsetY;
    public MarkerTapListener markerTapListener;
    public MapLongClickListener longClickListener;
    public MapLongClickListener mapClickListener;
    public MarkerClickListener clickListener;
    public InfoWindowAdapter infoWindowAdapter;
    /**
     * Kept sorted by MapOverlay.zIndexComparator (priority, then zIndex, then id); addOverlay
     * relies on this order for its binary search.
     */
    final List<MapOverlay> overlays = new ArrayList<>();
    ScaleGestureDetector scaleDetector;
    GestureDetector flingDetector;
    public GestureDetector tapDetector;
    OverlayListener gestureDetector;
    ScaleGestureDetector rotateDetector;
    GestureDetector dragDetector;
    private ValueAnimation latAnimator;
    private ValueAnimation lngAnimator;
    private ValueAnimation zoomAnimator;
    private ValueAnimation rotateAnimator;
    GestureHandler overlayManager;
    LocationMarker locationOverlay;
    LocationListener2 locationListener;
    MyLocationButton zoomController;
    /**
     * Callback of the animated move in progress; it is cleared before it is invoked, so a new move
     * started from inside the callback is not lost.
     */
    private AnimationCallback pendingCallback;
    /**
     * Focus point in view pixels that zoom animation frames scale around.
     */
    private float animStartX;
    private float animStartY;
    /**
     * Set by every animateCamera call, and cleared once the last animator ends or is cancelled.
     */
    public boolean animating = false;
    /**
     * Defaults for the zoom limits; the constructor replaces both with option values clamped to 2
     * through 19.
     */
    float maxZoom = 19.0f;
    float minZoom = 2.0f;
    private MapOverlay selectedOverlay;

    protected MapController(MapView view, MapOptions mapOptions) {
        this.mapView = view;
        this.appContext = view.getContext().getApplicationContext();
        this.projection = new Projection(this);
        this.mapViewOverlay = new TileViewToggles(this);

        MarkerIconFactory.initialize(this.appContext);

        // Request 512px tiles on densities xhdpi and above
        DisplayMetrics displaymetrics = appContext.getResources().getDisplayMetrics();
        // densityDpi 320 or more gives 512, so high-density screens load fewer but larger tiles
        // than at 256.
        this.tileSize = displaymetrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH ? 512 : 256;

        TileSource tileSource = new TileSource(appContext, this.tileSize, this.tileSize);
        // Added first, so the tile overlay is in the sorted list before any marker.
        this.tileOverlay = addOverlay(new TileOverlay(this, tileSource));

        this.locationManager = new LocationTracker(view.getContext());
        LocationTracker tracker = this.locationManager;
        // On each location update the view is redrawn, and the update is passed on to
        // locationListener if one is set.
        tracker.callback = new LocationListener2() {
            @Override
            public void onLocationChanged(Location location) {
                mapView.invalidate();
                if (locationListener != null) {
                    locationListener.onLocationChanged(location);
                }
            }
        };
        // Deliver an already known location to the new callback
        if (tracker.callback != null && tracker.lastLocation != null && tracker.enabled) {
            tracker.callback.onLocationChanged(tracker.lastLocation);
        }

        // Apply the initial map options
        if (mapOptions != null) {
            mapViewOverlay.setTouchListenerEnabled(mapOptions.myLocationEnabled);
            mapViewOverlay.touchEnabled = mapOptions.zoomControlsEnabled;
            mapViewOverlay.drawEnabled = mapOptions.zoomGesturesEnabled;
            mapViewOverlay.zoomEnabled = mapOptions.compassEnabled;
            mapViewOverlay.setScrollListenerEnabled(mapOptions.rotateEnabled);
            mapViewOverlay.scrollEnabled = mapOptions.scrollEnabled;
            // Clamped to 2 through 19; for example a preference of 25 becomes 19 and 0 becomes 2.
            this.maxZoom = Math.min(Math.max(mapOptions.maxZoomPreference, 2f), 19f);
            this.minZoom = Math.min(Math.max(mapOptions.minZoomPreference, 2f), 19f);
            this.tileOverlay.setMapType(mapOptions.mapType);
        }
    }

    private int getMapWidth() {
        // Width of the inset frame in pixels; it can be negative if the insets exceed the view
        // width.
        return mapView.viewWidth - offsetX - paddingLeft;
    }

    private int getMapHeight() {
        return mapView.viewHeight - offsetY - paddingTop;
    }

    /**
     * Adds a marker to the map.
     *
     * @param markerOptions options for the marker
     * @return a marker object for controlling the marker
     */
    public final MarkerOverlay addMarker(MarkerOptions markerOptions) {
        // The controller registers itself as the marker's listener, so taps, clicks and changes on
        // the marker come back to this class.
        MarkerOverlay marker = addOverlay(new MarkerOverlay(this, markerOptions));
        marker.listener = this;
        return marker;
    }

    /** Adds the given overlay to the map view */
    public final <T extends MapOverlay> T addOverlay(T overlay) {
        // A negative result encodes the insertion point; for example -3 inserts at index 2,
        // keeping the list sorted.
        int index = Collections.binarySearch(overlays, overlay, MapOverlay.zIndexComparator);

        // A non-negative index means an entry already compares equal, so the overlay is not
        // inserted again and onAttach is not called a second time.
        if (index < 0) {
            overlays.add(-(index + 1), overlay);
            overlay.onAttach();
            mapView.invalidate();
        }
        return overlay;
    }

    public final void stopAnimations() {
        if (latAnimator != null) {
            latAnimator.cancel();
        }
        if (lngAnimator != null) {
            lngAnimator.cancel();
        }
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    public final void scrollTo(int tempOffsetY, int tempPaddingLeft, int tempPaddingTop) {
        int tempOffsetX = 0;

        // Moves the center by half the change in insets, converted from pixels to world units, so
        // that content stays under the same screen pixels. For example, offsetY going from 0 to
        // 100 with no padding shifts centerY by -100 / (2 * zoomScale). The new offsetX is always
        // 0.
        double newCenterX = mapView.centerX + (double) (this.offsetX - this.paddingLeft - (tempOffsetX - tempPaddingLeft)) / (mapView.zoomScale * 2);
        double newCenterY = mapView.centerY + (double) ((this.offsetY - this.paddingTop) - (tempOffsetY - tempPaddingTop)) / (mapView.zoomScale * 2);
        mapView.setCenter(newCenterX, newCenterY);

        this.offsetX = tempOffsetX;
        this.offsetY = tempOffsetY;
        this.paddingLeft = tempPaddingLeft;
        this.paddingTop = tempPaddingTop;

        mapView.requestLayout();
        mapView.invalidate();
    }

    /**
     * Callback for the end of a camera animation.
     */
    public interface AnimationCallback {
        void onFinish();

        void onCancel();
    }

    @Override
    public final void onUpdate(ValueAnimation valueAnimation) {
        // Each frame writes one animated value; latAnimator drives the view's centerX and
        // lngAnimator drives centerY.
        if (valueAnimation == this.latAnimator) {
            mapView.setCenter(latAnimator.value, mapView.centerY);
            mapView.invalidate();
        } else if (valueAnimation == this.lngAnimator) {
            mapView.setCenter(mapView.centerX, lngAnimator.value);
            mapView.invalidate();
        } else if (valueAnimation == this.zoomAnimator) {
            // Zoom frames scale around animStartX and animStartY, which are the frame center or
            // the focus given with zoomBy.
            mapView.setZoom(valueAnimation.value, animStartX, animStartY);
            mapView.invalidate();
        } else if (valueAnimation == this.rotateAnimator) {
            mapView.setRotation(valueAnimation.value, getScrollCenterX(), getScrollCenterY());
            mapView.invalidate();
        }
    }

    /** Moves the camera using an animation. (duration 1.5s) */
    public final void animateCamera(CameraUpdate cameraUpdate) {
        animateCamera(cameraUpdate, 1500, null);
    }

    public final void animateCamera(CameraUpdate cameraUpdate, AnimationCallback animationCallback) {
        animateCamera(cameraUpdate, 1500, animationCallback);
    }

    public final void animateCamera(CameraUpdate cameraUpdate, int duration, AnimationCallback callback) {
        // A locked view ignores all camera updates, including immediate moves from moveCamera.
        if (mapView.locked) {
            return;
        }
        if (duration != 0) {
            this.tileOverlay.setAnimating(true);
        }
        // Any running animators are cancelled before new ones are created, so a new move replaces
        // the old one instead of mixing with it.
        stopAnimations();
        animating = true;

        float focusX = MapController.this.getScrollCenterX();
        float focusY = MapController.this.getScrollCenterY();
        float finalZoom = MapController.this.mapView.getZoom();
        animStartX = focusX;
        animStartY = focusY;
        // The value -2.1474836E9F marks a field of the update as unset. The zoom source is chosen
        // in order: an absolute zoom, then a relative zoomBy, then fitting the bounds.
        if (cameraUpdate.zoom != -2.1474836E9F) {
            finalZoom = cameraUpdate.zoom;
        } else if (cameraUpdate.zoomBy != -2.1474836E9F) {
            finalZoom += cameraUpdate.zoomBy;
            if (cameraUpdate.focusX != -2.1474836E9F || cameraUpdate.focusY != -2.1474836E9F) {
                this.animStartX = cameraUpdate.focusX;
                this.animStartY = cameraUpdate.focusY;
            }
        } else if (cameraUpdate.bounds != null) {
            MapBounds bounds = cameraUpdate.bounds;
            // Explicit bounds dimensions win; otherwise the inset frame size is used.
            int cameraWidth = cameraUpdate.boundsWidth > 0 ? cameraUpdate.boundsWidth : MapController.this.getMapWidth();
            int cameraHeight = cameraUpdate.boundsHeight > 0 ? cameraUpdate
                    .boundsHeight : MapController.this.getMapHeight();
            // The exception is thrown only when both dimensions are 0.
            if (cameraWidth != 0 || cameraHeight != 0) {
                // The padding is applied on both sides of each axis, so it is doubled, and the
                // doubled value also caps the height.
                int widthPadding = cameraUpdate.padding * 2;
                if (cameraWidth + widthPadding > MapController.this.getMapWidth()) {
                    cameraWidth = MapController.this.getMapWidth() - widthPadding;
                }
                if (cameraHeight + widthPadding > MapController.this.getMapHeight()) {
                    cameraHeight = MapController.this.getMapHeight() - widthPadding;
                }

                cameraWidth = Math.max(0, cameraWidth);
                cameraHeight = Math.max(0, cameraHeight);
                float diffX = Math.abs(Projection.longitudeToX(bounds.southwest.longitude) - Projection.longitudeToX(bounds.northeast.longitude));
                float diffY = Math.abs(Projection.latitudeToY(bounds.northeast.latitude) - Projection.latitudeToY(bounds.southwest.latitude));
                // Picks the zoom at which the bounds span the available pixels: log2(pixels /
                // worldSpan / tileSize). For example, 1024 px over a span of 0.25 with 256 px
                // tiles gives log2(16) = 4. The smaller axis result is used, so both axes fit.
                finalZoom = Math.min((float) (Math.log(cameraWidth / diffX / MapController.this.tileSize) / MapView.LOG_2),
                        (float) (Math.log(cameraHeight / diffY / MapController.this.tileSize) / MapView.LOG_2));
            } else {
                throw new IllegalStateException
                        ("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. Most likely, layout has not yet occured for the map view.  Either wait until layout has occurred or use newLatLngBounds(LatLngBounds, int, int, int) which allows you to specify the map's dimensions.");
            }
        }

        // The final zoom is clamped to [minZoom, maxZoom] whichever source produced it.
        float newZoom = Math.max(this.minZoom, Math.min(this.maxZoom, finalZoom));
        double newCenterX = this.mapView.centerX;
        double newCenterY = this.mapView.centerY;
        double moveCenterX = newCenterX;
        double moveCenterY = newCenterY;
        if (cameraUpdate.center != null || cameraUpdate.bounds != null) {

            MapPoint updateCenter;
            if (cameraUpdate.center != null) {
                updateCenter = cameraUpdate.center;
            } else {
                updateCenter = cameraUpdate.bounds.getCenter();
            }

            moveCenterX = Projection.longitudeToX(updateCenter.longitude);
            moveCenterY = Projection.latitudeToY(updateCenter.latitude);
            // Vector from the frame center to the view pivot. If it is non-zero, the target center
            // is moved so that the point ends up at the frame center instead of the pivot.
            this.scratchFloats[0] = this.mapView.pivotX - focusX;
            this.scratchFloats[1] = this.mapView.pivotY - focusY;
            if (this.scratchFloats[0] != 0.0f || this.scratchFloats[1] != 0.0f) {
                // World pixel size at the integer zoom level, with the fractional part used as
                // scale; for example zoom 4.5 with 256 px tiles gives size 4096 and scale 1.5.
                int size = (1 << (int) newZoom) * this.tileSize;
                float scale = (newZoom % 1.0f) + 1.0f;
                this.scratchMatrix.setScale(scale, scale);
                this.scratchMatrix.postRotate(this.mapView.rotation);
                // The inverse of the scale-then-rotate matrix turns the screen offset into a world
                // offset at the new zoom and rotation.
                this.scratchMatrix.invert(this.scratchMatrix);
                this.scratchMatrix.mapVectors(this.scratchFloats);
                moveCenterX += this.scratchFloats[0] / size;
                moveCenterY += this.scratchFloats[1] / size;
            }
        } else if (cameraUpdate.scrollX != -2.1474836E9F || cameraUpdate.scrollY != -2.1474836E9F) {
            // A scroll is given in pixels and is divided by zoomScale to get world units; an unset
            // axis contributes nothing.
            moveCenterX += (double) (cameraUpdate.scrollX != -2.1474836E9F ? cameraUpdate.scrollX / this.mapView.zoomScale : 0.0F);
            moveCenterY += (double) (cameraUpdate.scrollY != -2.1474836E9F ? cameraUpdate.scrollY / this.mapView.zoomScale : 0.0F);
        }

        float rotateEnd = this.mapView.rotation;
        if (cameraUpdate.rotation != -2.1474836E9F) {
            // Takes the target modulo 360, then shifts it by 360 so the turn is at most 180
            // degrees. For example, going from 350 to 10 gives 350 - 10 = 340 > 180, so the end
            // becomes 370, a turn of +20.
            rotateEnd = cameraUpdate.rotation % 360.0F;
            if (this.mapView.rotation - rotateEnd > 180.0F) {
                rotateEnd += 360.0F;
            } else if (rotateEnd - this.mapView.rotation > 180.0F) {
                rotateEnd -= 360.0F;
            }
        }

        double lngDegrees = MapView.xToLongitude(moveCenterX);
        double latDegrees = this.mapView.yToLatitude(moveCenterY, (1 << (int) newZoom) * this.tileSize);

        // With no duration, each changed property is set directly, then the view is redrawn and
        // listeners are notified, all within this call.
        if (duration <= 0) {
            if (newZoom != this.mapView.getZoom()) {
                this.mapView.setZoom(newZoom, this.animStartX, this.animStartY);
            }

            if (lngDegrees != this.mapView.centerX || latDegrees != this.mapView.centerY) {
                this.mapView.setCenter(lngDegrees, latDegrees);
            }

            if (rotateEnd != this.mapView.rotation) {
                this.mapView.setRotation(rotateEnd, focusX, focusY);
            }

            this.mapView.invalidate();
            this.notifyCameraChanged();
        } else {
            // Only the animated path stores the callback; the immediate path calls it at the end
            // of this method.
            this.pendingCallback = callback;
            if (newZoom != this.mapView.getZoom()) {
                this.zoomAnimator = ValueAnimation.ofFloat(this.mapView.getZoom(), newZoom);
                this.zoomAnimator.setUpdateListener(this);
                this.zoomAnimator.setEndListener(this);
                this.zoomAnimator.setDuration(duration);
            }

            if (lngDegrees != this.mapView.centerX) {
                // Goes the short way around the world's wrap. For example, from 0.9 to 0.1 the
                // distance is -0.8, so the target becomes 1.1 and the animation moves +0.2.
                double centerDistX = lngDegrees - this.mapView.centerX;
                if (centerDistX > 0.5D) {
                    lngDegrees -= 1.0D;
                } else if (centerDistX < -0.5D) {
                    lngDegrees += 1.0D;
                }

                this.latAnimator = ValueAnimation.ofFloat((float) this.mapView.centerX, (float) lngDegrees);
                this.latAnimator.setUpdateListener(this);
                this.latAnimator.setEndListener(this);
                this.latAnimator.setDuration(duration);
            }

            if (latDegrees != this.mapView.centerY) {
                this.lngAnimator = ValueAnimation.ofFloat((float) this.mapView.centerY, (float) latDegrees);
                this.lngAnimator.setUpdateListener(this);
                this.lngAnimator.setEndListener(this);
                this.lngAnimator.setDuration(duration);
            }

            if (rotateEnd != this.mapView.rotation) {
                this.rotateAnimator = ValueAnimation.ofFloat(this.mapView.rotation, rotateEnd);
                this.rotateAnimator.setUpdateListener(this);
                this.rotateAnimator.setEndListener(this);
                this.rotateAnimator.setDuration(duration);
            }

            // All animators are configured before any is started, so every one shares the same
            // duration and starting state.
            if (this.latAnimator != null) {
                this.latAnimator.start();
            }

            if (this.lngAnimator != null) {
                this.lngAnimator.start();
            }

            if (this.zoomAnimator != null) {
                this.zoomAnimator.start();
            }

            if (this.rotateAnimator != null) {
                this.rotateAnimator.start();
            }
        }

        // When nothing needs animating, which includes every immediate move, the callback finishes
        // here.
        if (latAnimator == null && lngAnimator == null && zoomAnimator == null && rotateAnimator == null && callback != null) {
            this.pendingCallback = null;
            callback.onFinish();
        }
    }

    /** Moves the camera without animation. */
    public final void moveCamera(CameraUpdate cameraUpdate) {
        animateCamera(cameraUpdate, 0, null);
    }

    public final void setMyLocationEnabled(boolean enabled) {
        this.locationManager.setEnabled(enabled);

        // The marker is created only on the first enable; enabling again while it exists only
        // updates the tracker.
        if (enabled && this.locationOverlay == null) {
            this.locationOverlay = new LocationMarker(this);
            this.addOverlay(this.locationOverlay);
            // The marker's animator is started only if it is not already running.
            if (!locationOverlay.animator.running) {
                locationOverlay.animator.start();
            }
        } else if (!enabled && this.locationOverlay != null) {
            // The animator and pulse are stopped before the overlay is removed.
            this.locationOverlay.animator.cancel();
            this.locationOverlay.stopPulse();
            this.removeOverlay(locationOverlay);
            this.locationOverlay = null;
        }
        mapViewOverlay.updateLayoutListener();
    }

    @Override
    public final boolean onMarkerTap(MarkerOverlay marker) {
        // Returns true whenever a tap listener is set; the listener itself returns nothing.
        boolean handled = false;
        if (markerTapListener != null) {
            markerTapListener.onMarkerTap(marker);
            handled = true;
        }
        return handled;
    }

    /**
     * Removes all overlays with priority 1 or 2 from the map.
     */
    public final void clearOverlays() {
        // Removal goes through the iterator so the list can be changed during the loop. These
        // entries are not given the onRemoved call that removeOverlay makes.
        for (Iterator<MapOverlay> iterator = this.overlays.iterator(); iterator.hasNext(); ) {
            MapOverlay overlay = iterator.next();
            if (overlay.priority == 1 ||
                    overlay.priority == 2) {
                iterator.remove();
            }
        }
        mapView.invalidate();
    }

    @Override
    public final void onAnimationEnd(final ValueAnimation animation) {
        // The matching field is cleared so later checks see that this animator has finished.
        if (animation == this.latAnimator) {
            this.latAnimator = null;
        } else if (animation == this.lngAnimator) {
            this.lngAnimator = null;
        } else if (animation == this.zoomAnimator) {
            this.zoomAnimator = null;
        } else if (animation == this.rotateAnimator) {
            this.rotateAnimator = null;
        }
        animation.reset();


        // The finish callback and the camera notification run only once, after the last of the
        // animators from one animateCamera call has ended.
        if (this.animating && this.latAnimator == null && this.lngAnimator == null && this.zoomAnimator == null && this.rotateAnimator == null) {
            this.animating = false;
            if (this.pendingCallback != null) {
                AnimationCallback callback = this.pendingCallback;
                this.pendingCallback = null;
                callback.onFinish();
            }
            this.notifyCameraChanged();
        }
    }

    @Override
    public final void onAnimationCancel(final ValueAnimation animation) {
        if (animation == this.latAnimator) {
            this.latAnimator = null;
        } else if (animation == this.lngAnimator) {
            this.lngAnimator = null;
        } else if (animation == this.zoomAnimator) {
            this.zoomAnimator = null;
        } else if (animation == this.rotateAnimator) {
            this.rotateAnimator = null;
        }
        animation.reset();

        // Unlike the end path, this does not check animating; when the last animator is cancelled,
        // the callback gets onCancel and listeners are still notified.
        if (this.latAnimator == null && this.lngAnimator == null && this.zoomAnimator == null && this.rotateAnimator == null) {
            this.animating = false;
            if (this.pendingCallback != null) {
                AnimationCallback callback = this.pendingCallback;
                this.pendingCallback = null;
                callback.onCancel();
            }

            this.notifyCameraChanged();
        }
    }

    /** Removes an overlay from the view */
    public final void removeOverlay(MapOverlay overlay) {
        // The overlay is told first, and is then removed and the view redrawn.
        overlay.onRemoved();
        overlays.remove(overlay);
        mapView.invalidate();
    }

    @Override
    public final boolean onMarkerClick(MarkerOverlay marker) {
        return clickListener != null && clickListener.onMarkerClick(marker);
    }

    /** Gets the current position of the camera, includes zoom and center. */
    public final CameraPosition getCameraPosition() {
        // The vector from the frame center to the pivot is mapped back through the view's inverse
        // matrix and subtracted from the center. The result is the world point under the inset
        // frame center, reported with tilt 0.
        this.scratchFloats[0] = this.mapView.pivotX - this.getScrollCenterX();
        this.scratchFloats[1] = this.mapView.pivotY - this.getScrollCenterY();
        this.mapView.inverseMatrix.mapVectors(this.scratchFloats);

        double worldX = this.mapView.centerX - this.scratchFloats[0] / this.mapView.zoomScale;
        double worldY = this.mapView.centerY - this.scratchFloats[1] / this.mapView.zoomScale;
        return new CameraPosition(
                new MapPoint(Projection.latitudeToDegrees(worldY), Projection.xToLongitude(worldX)),
                this.mapView.getZoom(), 0.0F, this.mapView.rotation);
    }

    /** Re-inserts a changed marker so that its ordering is updated. */
    @Override
    public final void onMarkerChanged(MarkerOverlay marker) {
        // Removing and then adding again puts the marker at its sorted position after its priority
        // or zIndex has changed.
        removeOverlay(marker);
        addOverlay(marker);
    }

    /** Returns if the user is currently interacting with the map */
    @Override
    public final boolean isDragging() {
        return this.mapView.dragging;
    }

    public final void setSelectedOverlay(MapOverlay overlay) {
        // The previous selection is told it lost selection, unless the same overlay is selected
        // again; passing null clears the selection.
        if (this.selectedOverlay != null && this.selectedOverlay != overlay) {
            this.selectedOverlay.onDetached();
        }

        this.selectedOverlay = overlay;
    }

    /** Returns if the my location overlay is shown. */
    public final boolean isMyLocationEnabled() {
        return this.locationOverlay != null;
    }

    /**
     * Returns the last known location of the device, or null if there is none.
     */
    public final Location getMyLocation() {
        return this.locationManager.lastLocation;
    }

    /** Returns the center X of the map scroller frame (when padding is applied). */
    public final float getScrollCenterX() {
        // For example, with viewWidth 1080, offsetX 100 and paddingLeft 0, the result is 100 + 980
        // / 2 = 590.
        return (float) this.offsetX + (float) this.getMapWidth() / 2.0F;
    }

    /** Returns the center Y of the map scroller frame (when padding is applied). */
    public final float getScrollCenterY() {
        return (float) this.offsetY + (float) this.getMapHeight() / 2.0F;
    }

    /**
     * Notifies the camera listeners of the current camera position.
     */
    final void notifyCameraChanged() {
        // The position is computed only when some listener exists, and the same position object is
        // passed to each listener: the single listener first, then the list in order.
        if (this.cameraListener != null || !this.cameraListeners.isEmpty()) {
            CameraPosition position = this.getCameraPosition();
            if (this.cameraListener != null) {
                this.cameraListener.onCameraChange(position);
            }

            if (!this.cameraListeners.isEmpty()) {
                Iterator<CameraChangeListener> iterator = this.cameraListeners.iterator();

                while (iterator.hasNext()) {
                    CameraChangeListener listener = iterator.next();
                    listener.onCameraChange(position);
                }
            }
        }

    }

    /** Clears the cached contents of the tile and cluster overlays of the map. */
    public final void refreshLayers() {
        // The view is not redrawn here; tile overlays drop their cached tiles and cluster overlays
        // drop their entries.
        int overlaysSize = this.overlays.size();

        for (int i = 0; i < overlaysSize; ++i) {
            MapOverlay overlay = this.overlays.get(i);
            if (overlay instanceof TileDrawable) {
                ((TileDrawable) overlay).clearTiles();
            } else if (overlay instanceof ClusterOverlay) {
                ((ClusterOverlay) overlay).entries.clear();
            }
        }

    }

    public interface MarkerClickListener {
        boolean onMarkerClick(MarkerOverlay marker);
    }

    public interface CameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface LocationListener2 {
        void onLocationChanged(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(MarkerOverlay marker);
    }

    public interface MarkerTapListener {
        void onMarkerTap(MarkerOverlay marker);
    }

    public interface MapLongClickListener {
        void onMapLongClick(MapPoint point);
    }
}
