/*
 * Opens the system location-source settings screen, then dismisses dialog 2.
 * PickerDelayedLocationTask shows that dialog when the gps or network provider is disabled.
 */
package com.mivevia.location;

import android.content.DialogInterface;
import android.content.Intent;

import app.common.ui.util.PluralIds;

public final class LocationSettingsClickListener2 implements DialogInterface.OnClickListener {
    private final LocationPickerController picker;

    public LocationSettingsClickListener2(LocationPickerController picker) {
        this.picker = picker;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        LocationPickerController picker = this.picker;
        // startActivityForResult reports back to picker.activity under request code 0.
        picker.activity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 0);
        PluralIds.dismissDialog(picker.activity, 2);
    }
}
