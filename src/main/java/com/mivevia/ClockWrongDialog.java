/*
 * Sets the title when the dialog is created and wires the date settings button. The settings
 * screen is started from owner, which may differ from the activity the dialog was built with.
 * Nothing here dismisses the dialog when that screen opens.
 */
package com.mivevia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Tells that the device's date is wrong; its button opens the system's date settings.
 */
public final class ClockWrongDialog extends BaseDialog {
    private final Activity owner;

    public ClockWrongDialog(Activity activity, int layoutId, Activity owner) {
        super(activity, layoutId);
        this.owner = owner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.clock_wrong_title);
        findViewById(R.id.clock_wrong_date_settings).setOnClickListener(
                view -> this.owner.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS)));
    }
}
