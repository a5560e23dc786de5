/*
 * When the dialog is cancelled, closes the picker only if closeOnDismiss is set.
 * PickerDismissListener and LocationRetryClickListener apply the same rule.
 */
package com.mivevia.location;

import android.content.DialogInterface;

public final class PickerCancelListener implements DialogInterface.OnCancelListener {
    private final LocationPickerController picker;

    public PickerCancelListener(LocationPickerController picker) {
        this.picker = picker;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        LocationPickerController picker = this.picker;
        if (picker.closeOnDismiss) {
            picker.close();
        }
    }
}
