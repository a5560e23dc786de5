/*
 * Handles the picker's action button in one of two ways, chosen by controller.mapMoved. After the
 * map has moved, it recenters on the last known location. Otherwise it clears the current place
 * selection and toggles the map view's location mode.
 */
package com.mivevia.location;

import android.view.View;

import maps.camera.CameraUpdates;

public final class LocationPickerSendClickListener implements View.OnClickListener {
    private final LocationPicker locationPicker;

    public LocationPickerSendClickListener(LocationPicker locationPicker) {
        this.locationPicker = locationPicker;
    }

    @Override
    public final void onClick(View view) {
        LocationPicker locationPicker = this.locationPicker;

        if (locationPicker.controller.mapMoved) {
            // Without a last location this branch does nothing.
            if (locationPicker.controller.lastLocation != null) {
                locationPicker.controller.locationButton.setImageResource(android.arch.persistence.a.c.b_2.a_2.ah);
                if (locationPicker.map != null) {
                    // The camera animates to the fix while keeping its other settings, and only
                    // when a map exists.
                    locationPicker.map.animateCamera(CameraUpdates.newPosition(new com.facebook.maps.tiles.MapPoint(locationPicker.controller.lastLocation.getLatitude(), locationPicker.controller.lastLocation.getLongitude())));
                }
                // recentered is set even when the camera call was skipped for lack of a map.
                locationPicker.controller.recentered = true;
            }
        } else {
            if (locationPicker.controller.markerHolder != null) {
                // The deselected marker goes back to placeMarkerIcon before the selection is cleared.
                if (locationPicker.controller.markerHolder.marker != null) {
                    ((com.facebook.maps.tiles.MarkerOverlay) locationPicker.controller.markerHolder.marker).setBuffer(locationPicker.placeMarkerIcon);
                }
                locationPicker.controller.clearSelectedPlace();
            }
            // The places list is shown or hidden to match placesAvailable on every deselect.
            if (locationPicker.controller.placesAvailable) {
                locationPicker.controller.placesView.setVisibility(View.VISIBLE);
            } else {
                locationPicker.controller.placesView.setVisibility(View.GONE);
            }
            // The mode is toggled only on the deselect path, never after a recenter.
            locationPicker.mapView.toggleLocationMode();
        }
    }
}
