package com.mivevia.location;

import android.view.View;

import app.common.util.helpers.PluralIds;

public final class LocationPickerSendClickListener implements View.OnClickListener {
    private final LocationPicker locationPicker;

    public LocationPickerSendClickListener(LocationPicker locationPicker) {
        this.locationPicker = locationPicker;
    }

    @Override
    public final void onClick(View view) {
        LocationPicker locationPicker = this.locationPicker;

        // After the map has moved, a tap re-centres on the last known location; with no location
        // it does nothing. Otherwise the tap clears the selection and cycles the location mode.
        if (locationPicker.controller.mapMoved) {
            if (locationPicker.controller.myLocation != null) {
                locationPicker.controller.myLocationButton.setImageResource(android.arch.persistence.a.c.b_2.a_2.ah);
                // The map may still be null. recentered is set even when no camera move happened.
                if (locationPicker.map != null) {
                    locationPicker.map.a(PluralIds.cameraUpdateForPoint(new com.facebook.a.a.b.d(locationPicker.controller.myLocation.getLatitude(), locationPicker.controller.myLocation.getLongitude())));
                }
                locationPicker.controller.recentered = true;
            }
        } else {
            if (locationPicker.controller.selectedPlace != null) {
                // The deselected marker goes back to markerIcon before the selection is cleared.
                if (locationPicker.controller.selectedPlace.marker != null) {
                    ((com.facebook.a.a.b.f) locationPicker.controller.selectedPlace.marker).a(locationPicker.markerIcon);
                }
                locationPicker.controller.clearSelection();
            }
            // The places view follows placesAvailable in both directions.
            if (locationPicker.controller.placesAvailable) {
                locationPicker.controller.placesView.setVisibility(View.VISIBLE);
            } else {
                locationPicker.controller.placesView.setVisibility(View.GONE);
            }
            locationPicker.mapView.toggleLocationMode();
        }
    }
}
