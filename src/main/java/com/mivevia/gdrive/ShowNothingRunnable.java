package com.mivevia.gdrive;

import com.lanvedor.util.Log;

/**
 * Idle state: every backup control and the status text are hidden (8 is View.GONE). No listeners
 * change.
 */
public final class ShowNothingRunnable implements Runnable{
private final SettingsGoogleDrive.DriveObserver parent;

public ShowNothingRunnable(SettingsGoogleDrive.DriveObserver parent) {
this.parent = parent;
}

@Override
public final void run() {
SettingsGoogleDrive.DriveObserver parent = this.parent;
Log.i("settings-gdrive/set-message/show-nothing");
parent.settings.backupButton.setVisibility(8);
parent.settings.progressBar.setVisibility(8);
parent.settings.primaryActionButton.setVisibility(8);
parent.settings.secondaryActionButton.setVisibility(8);
parent.settings.statusTextView.setVisibility(8);
}
}
