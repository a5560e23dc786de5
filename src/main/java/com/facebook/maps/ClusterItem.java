/*
 * A single method gives the map position of any item that can be grouped.
 */
package com.facebook.maps;

import com.facebook.maps.tiles.MapPoint;

/** Something with a place on the map. */
public interface ClusterItem {
    MapPoint getPosition();
}
