package com.mivevia.location;

import android.view.View;

public final class CurrentLocationClickListener implements View.OnClickListener {
    private final FeatureFlags picker;

    public CurrentLocationClickListener(FeatureFlags featureFlags) {
        this.picker = featureFlags;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FeatureFlags picker = this.picker;
        // Uses index 0, the same call the list's current-location row makes.
        picker.onPlaceSelected(picker.currentPlace, 0);
    }
}
