/*
 * On a click, hides the header title in the places list and flips the picker's expanded flag. It
 * then animates the list, passing 0.5 after expanding and -0.5 after collapsing.
 */
package com.mivevia.location;

import android.view.View;

public final class PlaceDetailToggleListener implements View.OnClickListener {
    private final LocationPickerController picker;

    public PlaceDetailToggleListener(LocationPickerController picker) {
        this.picker = picker;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LocationPickerController picker = this.picker;
        View headerTitleView = picker.placesList.findViewById(android.arch.persistence.a.c.c_2.kv);
        if (headerTitleView != null) {
            headerTitleView.setVisibility(View.GONE);
        }
        // The flag is flipped before animateList, so the sign matches the new state.
        picker.expanded = !picker.expanded;
        picker.animateList(true, Float.valueOf(picker.expanded ? 0.5F : -0.5F));
    }
}
