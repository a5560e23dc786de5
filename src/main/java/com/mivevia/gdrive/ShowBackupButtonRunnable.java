package com.mivevia.gdrive;

import com.lanvedor.util.Log;

/**
 * Leaves only the backup button visible and wires it to backupClickListener.
 */
public final class ShowBackupButtonRunnable implements Runnable{
private final SettingsGoogleDrive.DriveObserver parent;

public ShowBackupButtonRunnable(SettingsGoogleDrive.DriveObserver parent) {
this.parent = parent;
}

@Override
public final void run() {
SettingsGoogleDrive.DriveObserver parent = this.parent;
Log.i("settings-gdrive/set-message/show-backup-button");
parent.settings.backupButton.setVisibility(0);
parent.settings.progressBar.setVisibility(8);
parent.settings.primaryActionButton.setVisibility(8);
parent.settings.secondaryActionButton.setVisibility(8);
parent.settings.statusTextView.setVisibility(8);
parent.settings.backupButton.setOnClickListener(parent.settings.backupClickListener);
// updateStatus runs only after all visibilities and the listener are set.
SettingsGoogleDrive.updateStatus(parent.settings);
}
}
