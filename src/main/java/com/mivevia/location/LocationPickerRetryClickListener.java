/*
 * On tap, shows the controller's overlay again. When both a marker holder and its marker exist,
 * the marker is hidden; it is cast to MarkerOverlay, so it must be of that type.
 */
package com.mivevia.location;

import android.view.View;

public final class LocationPickerRetryClickListener implements View.OnClickListener {
    private final LocationPicker locationPicker;

    public LocationPickerRetryClickListener(LocationPicker locationPicker) {
        this.locationPicker = locationPicker;
    }

    @Override
    public final void onClick(View view) {
        LocationPicker locationPicker = this.locationPicker;

        locationPicker.controller.overlayView.setVisibility(View.VISIBLE);
        if (locationPicker.controller.markerHolder != null && locationPicker.controller.markerHolder.marker != null) {
            ((com.facebook.maps.tiles.MarkerOverlay) locationPicker.controller.markerHolder.marker).hide();
        }
    }
}
