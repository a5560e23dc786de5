/*
 * On tap, shows the controller's overlay view again. If a place is selected and that place has a
 * marker, it also calls e() on the marker after casting it to the Google Maps marker type.
 */
package com.mivevia.location;

import android.view.View;

/**
 * Google Maps counterpart of 'LocationPickerRetryClickListener'.
 */
public final class LocationPicker2RetryClickListener implements View.OnClickListener {
    private final LocationPicker2 locationPicker;

    public LocationPicker2RetryClickListener(LocationPicker2 locationPicker) {
        this.locationPicker = locationPicker;
    }

    public final void onClick(View button) {
        LocationPicker2 locationPicker = this.locationPicker;

        locationPicker.controller.overlayView.setVisibility(View.VISIBLE);
        // Both checks are needed because the selection itself may be null, as may its marker.
        if (locationPicker.controller.selectedPlace != null && locationPicker.controller.selectedPlace.marker != null) {
            ((com.google.android.gms.maps.model.c) locationPicker.controller.selectedPlace.marker).e();
        }
    }
}
