/*
 * Asks LinkFeature for a Play Services error dialog for the current status, with
 * GpsDeclinedCancelListener handling a cancel. If a dialog comes back, the auth dialog is replaced
 * by it; with no dialog, it logs and opens playServicesChecked directly.
 */
package com.mivevia.gdrive;

import android.content.Context;

import com.lanvedor.util.Log;

public final class GpsUnavailableRunnable implements Runnable{
private final SettingsGoogleDrive settings;
private final SettingsGoogleDrive.AuthRequestDialog authDialog;

public GpsUnavailableRunnable(SettingsGoogleDrive settings, SettingsGoogleDrive.AuthRequestDialog authDialog) {
this.settings = settings;
this.authDialog = authDialog;
}

@Override
public final void run() {
SettingsGoogleDrive settings = this.settings;
android.support.v4.app.DialogFragment authDialog = this.authDialog;
android.app.Dialog localDialog;
localDialog = LinkFeature.createPlayServicesErrorDialog(LinkFeature.getPlayServicesStatus((Context)settings), settings, 0,
new GpsDeclinedCancelListener(settings), true);
// When a dialog exists but the activity is finishing, nothing is shown and playServicesChecked is
// not opened here.
if (localDialog != null) {
if (!LinkFeature.isActivityFinishing(settings)) {
Log.i("settings-gdrive/gps-unavailable/prompting-user-to-fix");
// dismissAllowingStateLoss does not throw if the activity state is already saved.
authDialog.dismissAllowingStateLoss();
localDialog.show();
}
} else {
Log.e("settings-gdrive/gps-unavailable no way to install.");
settings.playServicesChecked.open();
}
}
}
