/*
 * Resets the picker's place selection on a long press; the pressed point itself is not used.
 */
package com.mivevia.location;

import android.view.View;

final class LocationPickerCameraIdleListener implements com.facebook.maps.MapController.MapLongClickListener {
    final private LocationPicker locationPicker;

    LocationPickerCameraIdleListener(LocationPicker locationPicker) {
        this.locationPicker = locationPicker;
    }

    @Override
    final public void onMapLongClick(com.facebook.maps.tiles.MapPoint point) {
        LocationPicker locationPicker = this.locationPicker;
        // The selected marker, if any, gets placeMarkerIcon back before the selection is cleared.
        if (locationPicker.controller.markerHolder != null) {
            if (locationPicker.controller.markerHolder.marker != null) {
                ((com.facebook.maps.tiles.MarkerOverlay) locationPicker.controller.markerHolder.marker).setBuffer(locationPicker.placeMarkerIcon);
            }
            locationPicker.controller.clearSelectedPlace();
        }
        // Unlike the send button, an unavailable places list is left as it is rather than hidden.
        if (locationPicker.controller.placesAvailable) {
            locationPicker.controller.placesView.setVisibility(View.VISIBLE);
        }
        // The overlay is hidden on every long press, whether or not a place was selected.
        locationPicker.controller.overlayView.setVisibility(View.GONE);
    }
}
