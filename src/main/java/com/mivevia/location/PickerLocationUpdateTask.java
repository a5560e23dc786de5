/*
 * Searches places around the given location when no results are held yet or when force is set.
 * Otherwise the new location triggers no search.
 */
package com.mivevia.location;

import android.location.Location;

public final class PickerLocationUpdateTask implements Runnable {
    private final boolean force;
    private final Location location;
    private final LocationPickerController picker;

    public PickerLocationUpdateTask(LocationPickerController picker, boolean force, Location location) {
        this.picker = picker;
        this.force = force;
        this.location = location;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LocationPickerController picker = this.picker;
        boolean force = this.force;
        Location location = this.location;
        if (picker.placesResult == null || force) {
            // The radius is max(accuracy truncated to int, 100), so an 8 m fix searches 100.
            picker.searchPlaces(location, Math.max((int) location.getAccuracy(), 100), null, true);
        }
    }
}
