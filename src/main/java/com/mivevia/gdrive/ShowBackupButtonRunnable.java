/*
 * Returns the screen to its resting state, with only the backup button visible and the progress
 * bar, both action buttons and the status text gone. It then reattaches backupClickListener to the
 * button and calls SettingsGoogleDrive.updateStatus, the same call UpdateStatusRunnable makes.
 */
package com.mivevia.gdrive;

import com.lanvedor.util.Log;

public final class ShowBackupButtonRunnable implements Runnable{
private final SettingsGoogleDrive.DriveObserver parent;

public ShowBackupButtonRunnable(SettingsGoogleDrive.DriveObserver parent) {
this.parent = parent;
}

@Override
public final void run() {
SettingsGoogleDrive.DriveObserver parent = this.parent;
Log.i("settings-gdrive/set-message/show-backup-button");
parent.settings.backupButton.setVisibility(android.view.View.VISIBLE);
parent.settings.progressBar.setVisibility(android.view.View.GONE);
parent.settings.primaryActionButton.setVisibility(android.view.View.GONE);
parent.settings.secondaryActionButton.setVisibility(android.view.View.GONE);
parent.settings.statusTextView.setVisibility(android.view.View.GONE);
parent.settings.backupButton.setOnClickListener(parent.settings.backupClickListener);
SettingsGoogleDrive.updateStatus(parent.settings);
}
}
