/*
 * Opens the system location source settings screen from the BlockList's activity with request code
 * 0. It then calls PluralIds.removeDialog for dialog id 2, ignoring which button was clicked.
 */
package com.mivevia.location;

import android.content.DialogInterface;
import android.content.Intent;

import app.common.ui.util.PluralIds;

public final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    final private BlockList locationPicker;

    public LocationSettingsClickListener(BlockList locationPicker) {
        this.locationPicker = locationPicker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int unused) {
        BlockList locationPicker = this.locationPicker;
        locationPicker.activity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 0);
        PluralIds.removeDialog(locationPicker.activity, 2);
    }
}
