/*
 * Calls the settings screen's showMessage with the fixed resource value a_2.zB.
 */
package com.mivevia.gdrive;

public final class ShowMessageRunnable implements Runnable{
private final SettingsGoogleDrive settings;

public ShowMessageRunnable(SettingsGoogleDrive settings) {
this.settings = settings;
}

@Override
public final void run() {
settings.showMessage(android.arch.persistence.room.a_2.zB);
}
}
