/*
 * Drops a lifted pin back into place, then passes the map's current position to
 * pickerHelper.updateMapCenter. The drop plays only while the pin shadow is visible, which
 * PickerCameraMoveListener sets when lifting the pin, so repeated calls do not replay it.
 */
package com.mivevia.location;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.google.android.gms.maps.model.CameraPosition;
import com.lanvedor.util.Preconditions;

final class PickerCameraIdleListener implements com.google.android.gms.maps.b_2.c {
    private final LocationPicker2 picker;

    PickerCameraIdleListener(LocationPicker2 locationPicker2) {
        this.picker = locationPicker2;
    }

    @Override // com.google.android.gms.maps.b_2.c
    public final void a() {
        LocationPicker2 picker = this.picker;
        if (picker.pickerHelper.pinShadow.getVisibility() == android.view.View.VISIBLE) {
            // drop the pin back once the map stops moving
            picker.pickerHelper.pinShadow.setVisibility(android.view.View.GONE);
            // The pin starts one shadow height above its place and slides down over 120 ms. With a
            // 24 px shadow it moves from -24 to 0.
            Animation animation = new TranslateAnimation(0.0F, 0.0F, -picker.pickerHelper.pinShadow.getHeight(), 0.0F);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(120L);
            picker.pickerHelper.pinView.startAnimation(animation);
        }
        // picker.map must already be set when this runs.
        CameraPosition position = Preconditions.checkNotNull(picker.map).a();
        picker.pickerHelper.updateMapCenter(position.a_5.a_5, position.a_5.b);
    }
}
