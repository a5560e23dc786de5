package com.mivevia.location;

final class LocationPickerCameraChangeListener implements com.facebook.a.a.e.c {
    final private LocationPicker locationPicker;

    LocationPickerCameraChangeListener(LocationPicker locationPicker) {
        this.locationPicker = locationPicker;
    }

    @Override
    final public void a(com.facebook.a.a.b.c position) {
        // On every camera change, forwards the two fields of position.a to updateCenter.
        locationPicker.controller.updateCenter(position.a.a, position.a.b);
    }
}
