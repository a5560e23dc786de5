/*
 * Registers the settings screen's drive observer with its drive service, and does nothing when no
 * service is set at the time it runs.
 */
package com.mivevia.gdrive;

public final class BindServiceRunnable implements Runnable{
private final SettingsGoogleDrive.DriveServiceConnection parent;

public BindServiceRunnable(SettingsGoogleDrive.DriveServiceConnection parent) {
this.parent = parent;
}

@Override
public final void run() {
SettingsGoogleDrive.DriveServiceConnection parent = this.parent;
if (parent.settings.driveService != null) {
parent.settings.driveService.addObserver(parent.settings.driveObserver);
}
}
}
