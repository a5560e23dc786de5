/*
 * On a long click, flips the stored places source between 1 and 3 and saves it. It then shows a
 * toast for the source now reported and reruns the place search from the picker's current search
 * location and radius.
 */
package com.mivevia.location;

import android.view.View;
import android.widget.Toast;

import com.mivevia.data.AppPrefs;
import com.lanvedor.util.Preconditions;

public final class SourceSwitchLongClickListener implements View.OnLongClickListener {
    private final LocationPickerController picker;

    public SourceSwitchLongClickListener(LocationPickerController picker) {
        this.picker = picker;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        LocationPickerController picker = this.picker;
        // toggle between the two places sources
        int source = AppPrefs.getPlacesSource(picker.config);
        // Any value other than 1 or 3 goes to checkState(false, "Invalid places source").
        switch (source) {
            case 1:
                source = 3;
                break;
            case 3:
                source = 1;
                break;
            default:
                Preconditions.checkState(false, "Invalid places source");
                break;
        }
        AppPrefs.placesSource = source;
        AppPrefs.save();
        // The toast is chosen from a fresh getPlacesSource read, not from the local value, so it
        // reports what the getter returns after saving; other values show no toast.
        switch (AppPrefs.getPlacesSource(picker.config)) {
            case 1:
                Toast.makeText(picker.activity.getApplicationContext(), "Switched to Facebook", Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(picker.activity.getApplicationContext(), "Switched to Foursquare", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        picker.loaded = false;
        picker.searchPlaces(picker.getSearchLocation(), picker.getSearchRadius(), null, false);
        // Returning true consumes the long click.
        return true;
    }
}
