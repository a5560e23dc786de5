/*
 * Holds a rectangle as minimum and maximum x and y, with a point test that includes the edges.
 */
package com.facebook.maps.overlay;

/** A bounding box for the visible area. */
public final class BoundingBox {

    public static final double[] TEMP = new double[4];
    public double minX, minY;
    public double maxX, maxY;

    public BoundingBox() {
    }

    @SuppressWarnings("unused")
    public BoundingBox(byte c) {
        this.minX = 0d;
        this.minY = 0d;
        this.maxX = 1d;
        this.maxY = 1d;
    }

    public final boolean contains(double x, double y) {
        // A box whose minimum is above its maximum holds no point, while the all-zero default box
        // holds only (0, 0).
        if (minX > maxX || minY > maxY) {
            return false;
        }
        return minX <= x && x <= maxX && minY <= y && y <= maxY;
    }

    public final String toString() {
        return getClass().getSimpleName() + "(" + minX + ", " + minY + ", " + maxX + ", " + maxY + ")";
    }
}
