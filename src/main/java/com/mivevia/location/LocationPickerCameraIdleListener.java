package com.mivevia.location;

import android.view.View;

final class LocationPickerCameraIdleListener implements com.facebook.a.a.e.e_2 {
    final private LocationPicker locationPicker;

    LocationPickerCameraIdleListener(LocationPicker locationPicker) {
        this.locationPicker = locationPicker;
    }

    @Override
    final public void a(com.facebook.a.a.b.d point) {
        LocationPicker locationPicker = this.locationPicker;
        if (locationPicker.controller.selectedPlace != null) {
            if (locationPicker.controller.selectedPlace.marker != null) {
                ((com.facebook.a.a.b.f) locationPicker.controller.selectedPlace.marker).a(locationPicker.markerIcon);
            }
            locationPicker.controller.clearSelection();
        }
        if (locationPicker.controller.placesAvailable) {
            locationPicker.controller.placesView.setVisibility(View.VISIBLE);
        }
        locationPicker.controller.overlayView.setVisibility(View.GONE);
    }
}
