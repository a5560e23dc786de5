/*
 * Stores only the first map the maps library delivers into the LocationModeView, then replays the
 * mode saved while no map existed. Calls made after a map is stored do nothing.
 */
package com.mivevia.location;

final class LocationPickerMapReadyCallback implements com.facebook.maps.MapReadyCallback {
    final private LocationModeView locationModeView;

    LocationPickerMapReadyCallback(LocationModeView locationModeView) {
        this.locationModeView = locationModeView;
    }

    @Override
    public final void onMapReady(com.facebook.maps.MapController map) {
        LocationModeView locationModeView = this.locationModeView;
        if (locationModeView.map == null) {
            locationModeView.map = map;
            locationModeView.setLocationMode(locationModeView.locationMode);
        }
    }
}
