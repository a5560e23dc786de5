/*
 * Immutable record of the four corner points of the visible frame and a MapBounds around them; it
 * computes nothing and stores exactly the values its constructor is given.
 */
package com.facebook.maps.tiles;

/** The four corners of the visible map frame and the bounds that hold them. */
public final class VisibleRegion {
    public final MapPoint nearLeft;
    public final MapPoint nearRight;
    public final MapPoint farLeft;
    public final MapPoint farRight;
    public final MapBounds bounds;

    public VisibleRegion(MapPoint nearLeft, MapPoint nearRight, MapPoint farLeft, MapPoint farRight, MapBounds bounds) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.bounds = bounds;
    }
}
