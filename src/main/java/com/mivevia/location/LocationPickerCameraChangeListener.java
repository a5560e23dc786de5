package com.mivevia.location;

final class LocationPickerCameraChangeListener implements com.facebook.maps.MapController.CameraChangeListener {
    final private LocationPicker locationPicker;

    LocationPickerCameraChangeListener(LocationPicker locationPicker) {
        this.locationPicker = locationPicker;
    }

    @Override
    final public void onCameraChange(com.facebook.maps.tiles.CameraPosition position) {
        // On every camera change, forwards the target's latitude and longitude to updateCenter.
        locationPicker.controller.updateCenter(position.target.latitude, position.target.longitude);
    }
}
