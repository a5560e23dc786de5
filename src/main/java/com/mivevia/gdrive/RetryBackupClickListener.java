/*
 * On click, resets the drive service's backup retry state when a service is set, then starts a
 * backup from the app context with the screen's backup settings.
 */
package com.mivevia.gdrive;

import android.view.View;

public final class RetryBackupClickListener implements View.OnClickListener{
private final SettingsGoogleDrive.DriveObserver parent;

public RetryBackupClickListener(SettingsGoogleDrive.DriveObserver parent) {
this.parent = parent;
}

@Override
public final void onClick(View view) {
SettingsGoogleDrive.DriveObserver parent = this.parent;
if (parent.settings.driveService != null) {
parent.settings.driveService.backupRetryState.reset();
}
// The backup starts even without a service; only the retry reset depends on one.
GoogleDriveService.startBackup(parent.settings.appContext, parent.settings.backupSettings);
}
}
