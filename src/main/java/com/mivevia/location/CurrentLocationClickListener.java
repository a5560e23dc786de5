/*
 * Handles a click by selecting the picker's currentPlace at position 0. PlaceItemClickListener
 * makes the same call for the current-location row when it does not refresh instead.
 */
package com.mivevia.location;

import android.view.View;

public final class CurrentLocationClickListener implements View.OnClickListener {
    private final LocationPickerController picker;

    public CurrentLocationClickListener(LocationPickerController picker) {
        this.picker = picker;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LocationPickerController picker = this.picker;
        picker.onPlaceSelected(picker.currentPlace, 0);
    }
}
