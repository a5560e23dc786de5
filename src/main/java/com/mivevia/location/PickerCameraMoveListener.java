/*
 * Reacts to a map callback carrying an int. For the value 1, it either clears myLocationActive
 * while tracking, or deselects the current place and, when expanded, lifts the pin and swaps
 * selectedPlaceView for the map controls. For any value, it then hides selectedPlaceView while
 * myLocationActive is still set, and hides the title views. PickerCameraIdleListener later hides
 * the shadow and drops the pin.
 */
package com.mivevia.location;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

final class PickerCameraMoveListener implements com.google.android.gms.maps.b_2.d {
    private final LocationPicker2 picker;

    PickerCameraMoveListener(LocationPicker2 locationPicker2) {
        this.picker = locationPicker2;
    }

    @Override // com.google.android.gms.maps.b_2.d
    public final void a(int i) {
        LocationPicker2 picker = this.picker;
        if (i == 1) {
            // Clearing myLocationActive here means the check after this block does not hide
            // selectedPlaceView on this call.
            if (picker.pickerHelper.trackingMyLocation) {
                picker.pickerHelper.myLocationButton.setImageResource(android.arch.persistence.a.c.b_2.a_2.ag);
                picker.pickerHelper.myLocationActive = false;
            } else {
                if (picker.pickerHelper.selectedPlace != null) {
                    if (picker.pickerHelper.selectedPlace.marker != null) {
                        // The marker gets picker.markerIcon back before deselectPlace runs.
                        // PickerMapClickListener does the same but without the e() call.
                        com.google.android.gms.maps.model.c marker = (com.google.android.gms.maps.model.c) picker.pickerHelper.selectedPlace.marker;
                        marker.a(picker.markerIcon);
                        marker.e();
                    }
                    picker.pickerHelper.deselectPlace();
                }
                if (picker.pickerHelper.expanded) {
                    // lift the pin while the map is being moved
                    picker.pickerHelper.pinShadow.setVisibility(android.view.View.VISIBLE);
                    // The pin starts one shadow height below its place and slides up over 120 ms,
                    // the reverse of the drop in PickerCameraIdleListener.
                    Animation animation = new TranslateAnimation(0.0F, 0.0F, picker.pickerHelper.pinShadow.getHeight(), 0.0F);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.setDuration(120L);
                    picker.pickerHelper.pinView.startAnimation(animation);
                    picker.pickerHelper.mapControls.setVisibility(android.view.View.VISIBLE);
                    picker.pickerHelper.selectedPlaceView.setVisibility(android.view.View.GONE);
                }
            }
        }
        if (picker.pickerHelper.myLocationActive) {
            picker.pickerHelper.selectedPlaceView.setVisibility(android.view.View.GONE);
        }
        // Either view may be absent, so each is null-checked. The main title is always hidden,
        // while the header title is hidden only when expanded.
        TextView titleView = (TextView) picker.findViewById(android.arch.persistence.a.c.c_2.kQ);
        TextView headerTitleView = (TextView) picker.findViewById(android.arch.persistence.a.c.c_2.kv);
        if (titleView != null) {
            titleView.setVisibility(android.view.View.GONE);
        }
        if (headerTitleView != null && picker.pickerHelper.expanded) {
            headerTitleView.setVisibility(android.view.View.GONE);
        }
    }
}
