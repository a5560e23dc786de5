/*
 * On a dialog button press, dismisses dialog 3, the same dialog LocationDeniedClickListener
 * dismisses. It closes the picker only when closeOnDismiss is set; otherwise the picker stays
 * open.
 */
package com.mivevia.location;

import android.content.DialogInterface;

import app.common.ui.util.PluralIds;

public final class LocationRetryClickListener implements DialogInterface.OnClickListener {
    private final LocationPickerController picker;

    public LocationRetryClickListener(LocationPickerController picker) {
        this.picker = picker;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        LocationPickerController picker = this.picker;
        PluralIds.dismissDialog(picker.activity, 3);
        if (picker.closeOnDismiss) {
            picker.close();
        }
    }
}
