/*
 * On a click, calls the picker's centerOnMyLocation(true), the same call
 * LocationDeniedClickListener makes after dismissing its dialog.
 */
package com.mivevia.location;

import android.view.View;

public final class MyLocationClickListener implements View.OnClickListener {
    private final LocationPickerController picker;

    public MyLocationClickListener(LocationPickerController picker) {
        this.picker = picker;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        picker.centerOnMyLocation(true);
    }
}
