/*
 * When the dialog is dismissed, closes the picker if closeOnDismiss is set; with the flag clear,
 * the picker stays open.
 */
package com.mivevia.location;

import android.content.DialogInterface;

public final class PickerDismissListener implements DialogInterface.OnDismissListener {
    private final LocationPickerController picker;

    public PickerDismissListener(LocationPickerController picker) {
        this.picker = picker;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        LocationPickerController picker = this.picker;
        if (picker.closeOnDismiss) {
            picker.close();
        }
    }
}
