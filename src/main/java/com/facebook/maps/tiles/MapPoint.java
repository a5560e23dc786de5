/*
 * Immutable latitude/longitude pair that compares both coordinates exactly and hashes them as the
 * latitude's Double hash times 31 plus the longitude's.
 */
package com.facebook.maps.tiles;

/** A geographic point in degrees. */
public final class MapPoint {
    public final double latitude;
    public final double longitude;

    public MapPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object other) {
        // Exact comparison, so two points one rounding step apart are different keys in a map or
        // set.
        return other instanceof MapPoint && ((MapPoint) other).latitude == latitude
                && ((MapPoint) other).longitude == longitude;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }
}
