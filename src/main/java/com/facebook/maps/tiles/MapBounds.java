/*
 * Holds a rectangle as two corner points and finds its midpoint as the plain average of the
 * corners. Builder grows the smallest box around every point passed to include() and turns it into
 * a MapBounds.
 */
package com.facebook.maps.tiles;

/** A latitude/longitude rectangle given by its south-west and north-east corners. */
public final class MapBounds {
    public final MapPoint southwest;
    public final MapPoint northeast;

    public MapBounds(MapPoint southwest, MapPoint northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public MapPoint getCenter() {
        return new MapPoint((southwest.latitude + northeast.latitude) / 2,
                (southwest.longitude + northeast.longitude) / 2);
    }

    public static final class Builder {
        /**
         * The infinite starting edges make the first include() set all four edges, and a build()
         * with no point included yields corners that hold these infinities.
         */
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.POSITIVE_INFINITY;
        private double east = Double.NEGATIVE_INFINITY;

        public Builder include(MapPoint point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        public MapBounds build() {
            return new MapBounds(new MapPoint(south, west), new MapPoint(north, east));
        }
    }
}
