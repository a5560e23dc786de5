/*
 * Right-to-left counterpart of the group picture tap: any tap starts the Settings activity from
 * the stored context, with no extras.
 */
package com.lanvedor.plus;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivevia.Settings;

// Tap on the same as GroupMyPicClickListener, in right-to-left layouts: opens the settings, where the own profile is.
final class RtlGroupMyPicClickListener implements View.OnClickListener {
    private final Context context;

    RtlGroupMyPicClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The tapped view is not consulted; every tap builds a fresh explicit intent for the
        // Settings class.
        context.startActivity(new Intent(context, Settings.class));
    }
}
