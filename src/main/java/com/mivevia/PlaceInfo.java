/*
 * A mutable holder of a place's name, vicinity, address and coordinates. toString returns the
 * name, so a list adapter built on these objects shows the name directly.
 */
package com.mivevia;

/**
 * A place that the location picker lists or shows on its map: from the places service, or the
 * device's current location. marker is the map marker that shows it.
 */
public final class PlaceInfo {
    public String name;
    public String vicinity;
    public String address;
    public double lat;
    public double lon;
    public Object marker;

    @Override
    public String toString() {
        return this.name;
    }
}
