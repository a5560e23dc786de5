/*
 * On click, asks RequestPermissionActivity to request permissions for the settings screen with
 * resource values a_2.uR and a_2.uS; this listener keeps no state and does not see the result.
 */
package com.mivevia.gdrive;

import android.view.View;

import com.mivevia.RequestPermissionActivity;

public final class PermissionRequestClickListener implements View.OnClickListener{
private final SettingsGoogleDrive settings;

public PermissionRequestClickListener(SettingsGoogleDrive settings) {
this.settings = settings;
}

@Override
public final void onClick(View view) {
RequestPermissionActivity.requestPermissions(settings, android.arch.persistence.room.a_2.uR, android.arch.persistence.room.a_2.uS);
}
}
