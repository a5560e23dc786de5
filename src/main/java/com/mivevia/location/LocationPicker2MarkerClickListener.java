/*
 * Forwards a marker event from the Google Maps picker to its controller, passing the value of
 * marker.b() together with the marker itself to selectMarker.
 */
package com.mivevia.location;

/**
 * Marker click handler for LocationPicker2.
 * See also 'LocationPickerMarkerClickListener'.
 */
final class LocationPicker2MarkerClickListener implements com.google.android.gms.maps.b_2.e {
    final private LocationPicker2 locationPicker;

    LocationPicker2MarkerClickListener(LocationPicker2 locationPicker) {
        this.locationPicker = locationPicker;
    }

    public final void a(com.google.android.gms.maps.model.c marker) {
        locationPicker.controller.selectMarker(marker.b(), marker);
    }
}
