package com.facebook.maps;

import android.content.Context;
import android.graphics.Canvas;

import com.facebook.maps.overlay.BoundingBox;
import com.facebook.maps.tiles.MapPoint;

import java.util.Comparator;

/**
 * Represents an overlay which is shown or can be interacted with on the map, such as markers or
 * polygons.
 */
public abstract class MapOverlay implements ClusterItem {
    /**
     * Orders overlays by priority, then by z-index, then by id.
     */
    protected static final Comparator<MapOverlay> zIndexComparator =
            new java.util.Comparator() {
                @Override
                public final int compare(Object o1, Object o2) {
                    MapOverlay a = (MapOverlay) o1;
                    MapOverlay b = (MapOverlay) o2;
                    // signum keeps fractional z differences: 0.3 against 0.1 gives 1, where
                    // casting 0.2 to int would give 0. Ties fall to overlayId, so only the same
                    // overlay compares equal.
                    return a.priority != b.priority ?
                            a.priority - b.priority :
                            (a.zIndex != b.zIndex ? (int) Math.signum(a.zIndex - b.zIndex) :
                                    a.overlayId - b.overlayId);
                }
            };
    /**
     * Incremented per construction, so among equal priority and z-index, earlier overlays sort
     * first.
     */
    private static int overlayCount;
    protected final MapController mapController;
    public final Projection projectionRef;
    public final Context context;
    protected final float density;
    protected final int tileSizeRef;
    protected final float[] screenPoint = new float[2];
    public final BoundingBox styleData = new BoundingBox();
    public final int overlayId;
    public float zIndex;
    public boolean visible = true;
    /**
     * clearOverlays removes overlays with priority 1 or 2.
     */
    public int priority = 1;
    protected boolean clickable = true;
    protected double latitudeValue;
    protected double longitudeValue;

    /**
     * Reads mapView, projection and tileSize from the controller, so those must be set before any
     * overlay is built.
     */
    protected MapOverlay(MapController controller) {
        this.overlayId = overlayCount++;
        this.mapController = controller;
        this.projectionRef = this.mapController.projection;
        this.context = this.mapController.mapView.getContext();
        this.density = this.context.getResources().getDisplayMetrics().density;
        this.tileSizeRef = controller.tileSize;
    }

    public abstract void draw(Canvas canvas);

    public void setVisible(boolean visible) {
        this.visible = visible;
        this.invalidateMap();
    }

    /**
     * Responds to when the overlay is added to the map.
     */
    public void onAttach() {

    }

    /**
     * Responds to a single tap on the overlay.
     *
     * @return was the tap handled?
     */
    public boolean onSingleTap(float x, float y) {
        return false;
    }

    public int hitTest(float x, float y) {
        return 0;
    }

    /**
     * Responds to when a long tap has started
     *
     * @return was the tap handled?
     */
    public boolean onLongTapStart(float x, float y) {
        return false;
    }

    /**
     * Called when the overlay is removed from the view.
     */
    public void onRemoved() {

    }

    /**
     * Called when another overlay becomes the selected one.
     */
    public void onDetached() {

    }

    /**
     * Called when the user starts dragging a map overlay.
     *
     * @return was the drag handled?
     */
    public boolean onDragStart(float x, float y) {
        return false;
    }

    /**
     * Called when the map overlay is being actively dragged
     *
     * @return was the drag handled?
     */
    public boolean onDrag(float x, float y) {
        return false;
    }

    /**
     * Direct invalidation of the map view.
     */
    public final void invalidateMap() {
        this.mapController.mapView.invalidate();
    }

    /**
     * Removes the overlay from the map.
     */
    public void removeFromMap() {
        this.mapController.removeOverlay(this);
    }

    public void onPress() {

    }

    public void onRelease() {

    }

    @Override
    public MapPoint getPosition() {
        // latitudeValue holds world y and longitudeValue holds world x, in Projection's world
        // coordinates.
        return new MapPoint(Projection.latitudeToDegrees(this.latitudeValue),
                Projection.xToLongitude(this.longitudeValue));
    }

    /**
     * Removes and re-adds the overlay so that its ordering on the map is updated.
     */
    public void refreshOverlay() {
        // onRemoved and onAttach both run on each call.
        this.mapController.removeOverlay(this);
        this.mapController.addOverlay(this);
    }

    /** Sets the z-index of the overlay */
    public final void setZIndex(float zIndex) {
        // Removed before zIndex changes, so the sorted list never holds an overlay out of order.
        this.mapController.removeOverlay(this);
        this.zIndex = zIndex;
        this.mapController.addOverlay(this);
    }

    protected final void setPriority(int priority) {
        // An unchanged priority skips the re-insert and its hooks.
        if (this.priority != priority) {
            this.priority = priority;
            this.refreshOverlay();
        }
    }
}
