package com.mivevia.location;

final class LocationPickerMarkerClickListener implements com.facebook.maps.MapController.MarkerTapListener {
    final private LocationPicker locationPicker;

    LocationPickerMarkerClickListener(LocationPicker locationPicker) {
        this.locationPicker = locationPicker;
    }

    @Override
    final public void onMarkerTap(com.facebook.maps.tiles.MarkerOverlay marker) {
        // Selection is keyed by String.valueOf of the title, together with the marker itself.
        locationPicker.controller.selectMarker(String.valueOf(marker.getTitle()), marker);
    }
}
