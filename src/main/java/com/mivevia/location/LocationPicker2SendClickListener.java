/*
 * Handles the picker's action button in one of two ways, chosen by controller.mapMoved. After the
 * map has moved, it recenters on the last known location. Otherwise it clears the current place
 * selection and toggles the map view's location mode.
 */
package com.mivevia.location;

import android.view.View;

import app.common.util.helpers.PluralIds;
import com.google.android.gms.maps.model.LatLng;

/**
 * Google Maps counterpart of 'LocationPickerSendClickListener'.
 */
public final class LocationPicker2SendClickListener implements View.OnClickListener {
    private final LocationPicker2 locationPicker;

    public LocationPicker2SendClickListener(LocationPicker2 locationPicker) {
        this.locationPicker = locationPicker;
    }

    public final void onClick(View unused) {
        LocationPicker2 locationPicker = this.locationPicker;

        if (locationPicker.controller.mapMoved) {
            // Without a known location the click does nothing in this branch. The camera call is
            // also skipped while no map exists, but recentered is still set to true.
            if (locationPicker.controller.myLocation != null) {
                locationPicker.controller.myLocationButton.setImageResource(android.arch.persistence.a.c.b_2.a_2.ah);
                if (locationPicker.map != null) {
                    locationPicker.map.b(PluralIds.cameraUpdateForLatLng(
                            new LatLng(
                                    locationPicker.controller.myLocation.getLatitude(),
                                    locationPicker.controller.myLocation.getLongitude()
                            )
                    ));
                }
                locationPicker.controller.recentered = true;
            }
        } else {
            if (locationPicker.controller.selectedPlace != null) {
                // Before the selection is cleared, the selected marker gets markerIcon back
                // through a().
                if (locationPicker.controller.selectedPlace.marker != null) {
                    ((com.google.android.gms.maps.model.c) locationPicker.controller.selectedPlace.marker).a(locationPicker.markerIcon);
                }
                locationPicker.controller.clearSelection();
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
