/*
 * Calls SettingsGoogleDrive.updateStatus on the observer's settings screen, wrapped as a Runnable
 * for whoever executes it.
 */
package com.mivevia.gdrive;

public final class UpdateStatusRunnable implements Runnable{
private final SettingsGoogleDrive.DriveObserver parent;

public UpdateStatusRunnable(SettingsGoogleDrive.DriveObserver parent) {
this.parent = parent;
}

@Override
public final void run() {
SettingsGoogleDrive.updateStatus(parent.settings);
}
}
