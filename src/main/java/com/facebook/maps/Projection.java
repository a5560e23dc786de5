package com.facebook.maps;

import android.graphics.Point;

import com.facebook.maps.overlay.BoundingBox;
import com.facebook.maps.tiles.MapBounds;
import com.facebook.maps.tiles.MapPoint;
import com.facebook.maps.tiles.VisibleRegion;

/**
 * Projects geographical points on to Euclidean rectangular world coordinates.
 *
 * <p>Coordinates are scaled to be between 0.0 and 1.0 in the X coordinate, from -180  to 180
 * longitude and 0.0 and 1.0 in Y, using the Mercator projection of the latitude.
 */
public final class Projection {
    private final float[] scratchFloats = new float[2];
    private final BoundingBox scratchPoint = new BoundingBox();
    private final MapController mapController;

    Projection(MapController controller) {
        this.mapController = controller;
    }

    /**
     * Converts an x to longitude
     */
    public static double xToLongitude(double worldX) {
        // Linear and unwrapped: 0 gives -180, 0.5 gives 0 and 1 gives 180. Values outside 0 to 1
        // give longitudes beyond plus or minus 180.
        return 360.0D * worldX - 180.0D;
    }

    /**
     * Converts a longitude into an x in the world coordinate system.
     */
    public static float longitudeToX(double longitude) {
        // Computed in float precision: 90 gives 0.75.
        return (float) (180.0D + longitude) / 360.0F;
    }

    /**
     * Converts a latitude into a y in the world coordinate system.
     */
    public static float latitudeToY(double latitude) {
        // Takes a latitude and returns Mercator y: 0.5 at the equator and smaller to the north;
        // 12.566... is 4π. At plus or minus 90 the log is infinite, so y is not finite.
        double sin = Math.sin(latitude * 3.141592653589793D / 180.0D);
        return (float) (0.5D - Math.log((sin + 1.0D) / (1.0D - sin)) / 12.566370614359172D);
    }

    /**
     * Converts a y in the world coordinate system into a latitude.
     *
     * @param worldY the y coordinate in the world coordinate system.
     * @return The latitude for the given y in degrees.
     */
    public static double latitudeToDegrees(double worldY) {
        // Inverse of latitudeToY: 0.5 gives 0 degrees. The constants are 180/π and π/2.
        return 57.29577951308232D * (2.0D * Math.atan(
                Math.exp((1.0D - worldY * 2.0D) * 3.141592653589793D)) - 1.5707963267948966D);
    }

    public final double pixelsToX(float pixels) {
        MapView mapView = this.mapController.mapView;
        float zoomScale = mapView.zoomScale;
        // Pixels divided by referenceSize times zoomScale give world units.
        return pixels / (mapView.referenceSize * zoomScale);
    }

    /** Converts a geographic point into a screen pixel coordinate. */
    public final Point toPoint(MapPoint point) {
        double latitude = point.latitude;
        double longitude = point.longitude;
        float[] out = this.scratchFloats;
        this.toScreenWrapped(longitudeToX(longitude), latitudeToY(latitude), out);
        // Pixel coordinates are truncated toward zero.
        return new Point((int) this.scratchFloats[0], (int) this.scratchFloats[1]);
    }

    /** Converts a pixel in the map view to the geographic point. */
    public final MapPoint toMapPoint(Point point) {
        return this.toMapPoint((float) point.x, (float) point.y);
    }

    /** Converts an x,y screen coordinate into a geographic point */
    final MapPoint toMapPoint(float x, float y) {
        this.toWorld(x, y, this.scratchFloats);
        return new MapPoint(latitudeToDegrees(this.scratchFloats[1]), xToLongitude(this.scratchFloats[0]));
    }

    /** Gets the visible region representable by the display. */
    public final VisibleRegion getVisibleBounds() {
        MapView mapView = this.mapController.mapView;
        // Corners of the frame inside the offsets and padding: near points lie on its bottom edge,
        // far points on its top edge.
        MapPoint nearLeft = this.toMapPoint((float) this.mapController.offsetX, (float) (mapView.viewHeight - this.mapController.paddingTop));
        MapPoint nearRight = this.toMapPoint((float) (mapView.viewWidth - this.mapController.paddingLeft), (float) (mapView.viewHeight - this.mapController.paddingTop));
        MapPoint farLeft = this.toMapPoint((float) this.mapController.offsetX, (float) this.mapController.offsetY);
        MapPoint farRight = this.toMapPoint((float) (mapView.viewWidth - this.mapController.paddingLeft), (float) this.mapController.offsetY);
        MapBounds bounds = (new MapBounds.Builder()).include(nearLeft).include(farLeft).include(nearRight).include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    /**
     * Fills the given box with the world bounds of the current scroller frame.
     */
    public final void fillBounds(BoundingBox out) {
        final MapView mapView = this.mapController.mapView;
        out.minY = mapView.centerY - mapView.halfViewHeight;
        out.maxY = mapView.centerY + mapView.halfViewHeight;
        out.minX = mapView.centerX - mapView.halfViewWidth;
        out.maxX = mapView.centerX + mapView.halfViewWidth;
        // Shifts both edges by whole world units so minX is not negative; the width is kept and
        // maxX may pass 1. For example, -0.3 to 0.2 becomes 0.7 to 1.2.
        if (out.minX < 0.0D) {
            int diff = (int) Math.ceil(-out.minX);
            out.minX += diff;
            out.maxX += diff;
        }

    }

    /**
     * Returns the current rotation of the map view in degrees, with negative angles shifted by 360.
     */
    public final float getRotation() {
        float a = this.mapController.mapView.rotation;
        // Maps -90 to 270; values of 360 or more are left alone.
        return a < 0.0F ? a + 360.0F : a;
    }

    /**
     * Converts a screen pixel to world coordinates, the reverse of toScreen.
     */
    public final void toWorld(float x, float y, float[] out) {
        MapView mapView = this.mapController.mapView;
        out[0] = x - mapView.pivotX;
        out[1] = y - mapView.pivotY;
        mapView.inverseMatrix.mapVectors(out);
        out[0] = (float) (mapView.centerX + out[0] / mapView.zoomScale);
        out[1] = (float) (out[1] / mapView.zoomScale + mapView.centerY);
        // Only one unit is added or removed, so an x more than one world away stays outside 0 to
        // 1.
        if (out[0] > 1.0F) {
            out[0] -= 1.0F;
        } else if (out[0] < 0.0F) {
            out[0] += 1.0F;
        }

    }

    /**
     * Converts world coordinates to a screen point, first wrapping the x coordinate to the world
     * copy closest to the visible frame.
     */
    public final void toScreenWrapped(double lng, double lat, float[] out) {
        this.fillBounds(this.scratchPoint);
        // Moves lng by whole units to the copy nearest the frame. With a frame of 0.7 to 1.2, 0.1
        // becomes 1.1. A value of 1.5 stays past maxX by 0.3, while 0.5 is only 0.2 short of minX,
        // so 0.5 is used.
        if (lng < this.scratchPoint.minX || lng > this.scratchPoint.maxX) {
            int ceil = (int) Math.ceil(this.scratchPoint.minX - lng);
            lng += (double) ceil;
            if (lng > this.scratchPoint.maxX) {
                double a = lng - this.scratchPoint.maxX;
                double b = this.scratchPoint.minX - (lng - 1.0D);
                if (b < a) {
                    lng -= 1.0D;
                }
            }
        }

        this.toScreen(lng, lat, out);
    }

    public final void toScreen(double lng, double lat, float[] out) {
        final MapView mapView = this.mapController.mapView;
        double centerX = mapView.centerX;
        this.fillBounds(this.scratchPoint);
        // Brings the centre into the frame the same way, so both points sit on the same world copy
        // before subtracting.
        if (!(this.scratchPoint.minX <= centerX) || !(centerX <= this.scratchPoint.maxX)) {
            centerX += (int) Math.ceil(this.scratchPoint.minX - centerX);
        }

        float tempX = (float) (lng - centerX);
        float tempY = (float) (lat - mapView.centerY);
        out[0] = tempX * mapView.zoomScale;
        out[1] = mapView.zoomScale * tempY;
        // The view matrix applies rotation and scale, and the pivot is added after it.
        mapView.matrix.mapVectors(out);
        out[0] = out[0] + mapView.pivotX;
        out[1] = out[1] + mapView.pivotY;
    }
}
