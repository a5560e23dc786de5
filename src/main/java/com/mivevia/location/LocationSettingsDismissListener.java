/*
 * Calls PluralIds.removeDialog for dialog id 0 on the BlockList's activity, ignoring the button
 * index.
 */
package com.mivevia.location;

import android.content.DialogInterface;
import android.text.TextUtils;

import app.common.ui.util.PluralIds;

public final class LocationSettingsDismissListener implements DialogInterface.OnClickListener {
    final private BlockList locationPicker;

    public LocationSettingsDismissListener(BlockList locationPicker) {
        this.locationPicker = locationPicker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int unused) {
        BlockList locationPicker = this.locationPicker;
        PluralIds.removeDialog(locationPicker.activity, 0);
        // TextUtils.isEmpty rejects both null and empty ids, so dispatch with value 2 happens only
        // for a real pending id.
        if (!TextUtils.isEmpty(locationPicker.pendingId)) {
            locationPicker.dispatcher.dispatch(locationPicker.pendingId, 2);
        }
    }
}
