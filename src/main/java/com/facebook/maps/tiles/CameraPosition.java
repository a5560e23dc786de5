/*
 * Immutable camera state. The Builder is a mutable holder whose public fields start as a null
 * target and zero zoom, tilt and bearing, and build() copies whatever they hold at that moment
 * into a new CameraPosition without checking any of them.
 */
package com.facebook.maps.tiles;

/** Where the camera looks: target, zoom, tilt and bearing (degrees). */
public final class CameraPosition {
    public final MapPoint target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(MapPoint target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public MapPoint target;
        public float zoom;
        public float tilt;
        public float bearing;

        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }
}
