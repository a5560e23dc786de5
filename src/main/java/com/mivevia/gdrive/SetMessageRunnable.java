/*
 * Logs the given message and puts it in the status text view; the view's visibility is left to the
 * show runnables, so the text can change while it is hidden.
 */
package com.mivevia.gdrive;

import com.lanvedor.util.Log;

public final class SetMessageRunnable implements Runnable{
private final SettingsGoogleDrive.DriveObserver parent;
private final String message;

public SetMessageRunnable(SettingsGoogleDrive.DriveObserver parent, String message) {
this.parent = parent;
this.message = message;
}

@Override
public final void run() {
SettingsGoogleDrive.DriveObserver parent = this.parent;
String message = this.message;
Log.i("settings-gdrive/set-message " + message);
parent.settings.statusTextView.setText(message);
}
}
