package com.mivevia.location;

final class LocationPickerMapReadyCallback implements com.facebook.a.a.l {
    final private LocationModeView locationModeView;

    LocationPickerMapReadyCallback(LocationModeView locationModeView) {
        this.locationModeView = locationModeView;
    }

    @Override
    public final void a(com.facebook.a.a.e map) {
        LocationModeView locationModeView = this.locationModeView;
        // Only the first map is kept. getMap calls back here on every call once cached, and
        // setLocationMode calls getMap, so this check stops repeats and recursion.
        if (locationModeView.map == null) {
            locationModeView.map = map;
            locationModeView.setLocationMode(locationModeView.locationMode);
        }
    }
}
