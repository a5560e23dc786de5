/*
 * When the user cancels the Play Services error dialog, logs it and opens the screen's
 * playServicesChecked, the same step taken when no error dialog can be built.
 */
package com.mivevia.gdrive;

import android.content.DialogInterface;

import com.lanvedor.util.Log;

public final class GpsDeclinedCancelListener implements DialogInterface.OnCancelListener{
private final SettingsGoogleDrive settings;

public GpsDeclinedCancelListener(SettingsGoogleDrive settings) {
this.settings = settings;
}

@Override
public final void onCancel(DialogInterface dialogInterface) {
SettingsGoogleDrive settings = this.settings;
Log.i("settings-gdrive/gps-unavailable-and-user-declined-install");
settings.playServicesChecked.open();
}
}
