/*
 * Also hides the backup button, which ShowBackupButtonRunnable keeps visible while hiding the
 * other four views. Because listeners stay attached, buttons shown again keep their last handlers
 * unless the next runnable replaces them.
 */
package com.mivevia.gdrive;

import com.lanvedor.util.Log;

/**
 * Idle state: every backup control and the status text are hidden. No listeners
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
parent.settings.backupButton.setVisibility(android.view.View.GONE);
parent.settings.progressBar.setVisibility(android.view.View.GONE);
parent.settings.primaryActionButton.setVisibility(android.view.View.GONE);
parent.settings.secondaryActionButton.setVisibility(android.view.View.GONE);
parent.settings.statusTextView.setVisibility(android.view.View.GONE);
}
}
