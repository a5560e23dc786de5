/*
 * Takes a LatLng that it ignores. It deselects any selected place after giving its marker
 * picker.markerIcon, shows the map controls when expanded, and always hides selectedPlaceView.
 */
package com.mivevia.location;

import com.google.android.gms.maps.model.LatLng;

final class PickerMapClickListener implements com.google.android.gms.maps.b_2.f {
    private final LocationPicker2 picker;

    PickerMapClickListener(LocationPicker2 locationPicker2) {
        this.picker = locationPicker2;
    }

    @Override // com.google.android.gms.maps.b_2.f
    public final void a(LatLng latLng) {
        LocationPicker2 picker = this.picker;
        // Unlike PickerCameraMoveListener, this path does not call e() on the marker and does not
        // check trackingMyLocation.
        if (picker.pickerHelper.selectedPlace != null) {
            if (picker.pickerHelper.selectedPlace.marker != null) {
                ((com.google.android.gms.maps.model.c) picker.pickerHelper.selectedPlace.marker).a(picker.markerIcon);
            }
            picker.pickerHelper.deselectPlace();
        }
        if (picker.pickerHelper.expanded) {
            picker.pickerHelper.mapControls.setVisibility(android.view.View.VISIBLE);
        }
        picker.pickerHelper.selectedPlaceView.setVisibility(android.view.View.GONE);
    }
}
