/*
 * Maps a list click to a place selection. It offsets the row index by the header count, so the
 * last header becomes position -1 and the first place becomes 0.
 */
package com.mivevia.location;

import android.view.View;
import android.widget.AdapterView;

public final class PlaceItemClickListener implements AdapterView.OnItemClickListener {
    private final android.support.v7.app.AppCompatActivity activity;
    private final LocationPickerController picker;

    public PlaceItemClickListener(LocationPickerController picker, android.support.v7.app.AppCompatActivity activity) {
        this.picker = picker;
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        LocationPickerController picker = this.picker;
        int position = i - picker.placesList.getHeaderViewsCount();
        // With two headers, i = 1 gives -1, the current-location row, and i = 2 gives place 0.
        // When collapsed with the map available, this row refreshes the places instead of
        // selecting.
        if (picker.showCurrentLocationRow && position == -1) {
            if (!picker.expanded && picker.mapAvailability.isAvailable(activity)) {
                picker.refreshPlaces();
            } else {
                picker.onPlaceSelected(picker.currentPlace, 0);
            }
        } else if (picker.placesResult != null && position >= 0 && position < picker.placesResult.places.size()) {
            picker.onPlaceSelected(picker.placesResult.getPlace(position), position);
        }
    }
}
