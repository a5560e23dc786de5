/*
 * Marks picker.timeoutReached and starts a place search from the last fix if no results are held
 * yet. It shows dialog 2 when location permission is granted, the fix is missing or less accurate
 * than 200 m, and either the gps or network provider is off.
 */
package com.mivevia.location;

import android.location.LocationManager;

import app.common.ui.util.PluralIds;

public final class PickerDelayedLocationTask implements Runnable {
    private final LocationPickerController picker;

    public PickerDelayedLocationTask(LocationPickerController picker) {
        this.picker = picker;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LocationPickerController picker = this.picker;
        picker.timeoutReached = true;
        if (picker.lastLocation != null && picker.placesResult == null) {
            // The radius is the fix accuracy truncated to int, but never below 100. An accuracy of
            // 35.6 gives 100, and 250.0 gives 250.
            int radius = Math.max((int) picker.lastLocation.getAccuracy(), 100);
            picker.searchPlaces(picker.lastLocation, radius, null, true);
        }
        if (picker.permissions.hasLocationPermission() && (picker.lastLocation == null || picker.lastLocation.getAccuracy() > 200.0F)) {
            LocationManager locationManager = (LocationManager) picker.activity.getSystemService("location");
            // ask to turn on location providers when no accurate fix is available
            if (!locationManager.isProviderEnabled("gps") || !locationManager.isProviderEnabled("network")) {
                PluralIds.showDialog(picker.activity, 2);
            }
        }
    }
}
