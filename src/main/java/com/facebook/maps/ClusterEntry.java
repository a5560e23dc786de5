package com.facebook.maps;

import com.facebook.maps.tiles.MapPoint;

import java.util.Comparator;

/**
 * Wraps a cluster item and caches its world coordinates for the {@link QuadTree}.
 */
final class ClusterEntry<T extends ClusterItem> implements Comparable {
    /** The world x coordinate of this entry. */
    double worldX;
    /** The world y coordinate of this entry. */
    double worldY;
    /** Wrapped cluster item for this entry. */
    T item;
    /** Quadtree that this entry is attached to. */
    QuadTree<T> quadTree;
    private Comparator<T> comparator;
    private MapPoint cachedPoint;

    /**
     * Recomputes only when the item reports a position unequal to the cached one. The first call
     * always computes because cachedPoint starts null. getPosition must not return null.
     */
    private void updateCoordinates() {
        MapPoint mapPoint = this.item.getPosition();
        if (!mapPoint.equals(this.cachedPoint)) {
            this.cachedPoint = mapPoint;
            this.worldX = Projection.longitudeToX(cachedPoint.longitude);
            this.worldY = Projection.latitudeToY(cachedPoint.latitude);
        }

    }

    /** Writes the world coordinates of this entry into the given array */
    public final void getCoordinates(double[] coordinates) {
        this.updateCoordinates();
        coordinates[0] = this.worldX;
        coordinates[1] = this.worldY;
    }

    @Override
    public final int compareTo(Object object) {
        ClusterEntry<T> target = (ClusterEntry<T>) object;
        if (this.comparator != null) {
            return this.comparator.compare(this.item, target.item);
        }
        if (item instanceof Comparable) {
            return ((Comparable) item).compareTo(target.item);
        }
        this.updateCoordinates();
        target.updateCoordinates();
        if (this.worldX != target.worldX) {
            return this.worldX > target.worldX ? 1 : -1;
        }
        if (this.worldY != target.worldY) {
            return this.worldY > target.worldY ? 1 : -1;
        }
        if (this.hashCode() != target.hashCode()) {
            return this.hashCode() > target.hashCode() ? 1 : -1;
        }
        return 0;
    }

    @Override
    public final boolean equals(Object target) {
        return this == target || target instanceof ClusterEntry &&
                this.item.equals(((ClusterEntry) target).item);
    }

    @Override
    public final int hashCode() {
        return this.item.hashCode();
    }
}
