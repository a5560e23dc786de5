package com.mivevia.location;

import android.content.DialogInterface;

public final class PickerCancelListener implements DialogInterface.OnCancelListener {
    private final FeatureFlags picker;

    public PickerCancelListener(FeatureFlags featureFlags) {
        this.picker = featureFlags;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        FeatureFlags picker = this.picker;
        // Cancelling closes the picker only when closeOnDismiss is set; otherwise nothing happens.
        if (picker.closeOnDismiss) {
            picker.close();
        }
    }
}
