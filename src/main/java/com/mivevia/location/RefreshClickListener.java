/*
 * On a click, calls the picker's refreshPlaces. PlaceItemClickListener makes the same call for the
 * current-location row when collapsed.
 */
package com.mivevia.location;

import android.view.View;

public final class RefreshClickListener implements View.OnClickListener {
    private final LocationPickerController picker;

    public RefreshClickListener(LocationPickerController picker) {
        this.picker = picker;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        picker.refreshPlaces();
    }
}
