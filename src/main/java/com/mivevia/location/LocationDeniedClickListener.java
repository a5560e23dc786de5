/*
 * On a dialog button press, dismisses dialog 3 and records through prefs that the location dialog
 * should no longer be shown. It then calls centerOnMyLocation(true), the same call
 * MyLocationClickListener makes.
 */
package com.mivevia.location;

import android.content.DialogInterface;

import app.common.ui.util.PluralIds;

public final class LocationDeniedClickListener implements DialogInterface.OnClickListener {
    private final LocationPickerController picker;

    public LocationDeniedClickListener(LocationPickerController picker) {
        this.picker = picker;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        LocationPickerController picker = this.picker;
        PluralIds.dismissDialog(picker.activity, 3);
        picker.prefs.setShowLocationDialog(false);
        picker.centerOnMyLocation(true);
    }
}
