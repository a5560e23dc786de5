package com.mivevia.location;

final class LocationPickerMarkerClickListener implements com.facebook.a.a.e.d {
    final private LocationPicker locationPicker;

    LocationPickerMarkerClickListener(LocationPicker locationPicker) {
        this.locationPicker = locationPicker;
    }

    @Override
    final public void a(com.facebook.a.a.b.f marker) {
        // Selection is keyed by String.valueOf of c, together with the marker itself.
        locationPicker.controller.selectMarker(String.valueOf(marker.c), marker);
    }
}
