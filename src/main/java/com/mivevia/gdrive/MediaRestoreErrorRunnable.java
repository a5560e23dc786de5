/*
 * Logs a media restore error code through LinkFeature.describeError, then asks the observer's
 * settings screen to display it with its extra data. The code and bundle are fixed at
 * construction, so running this later reports the values captured then.
 */
package com.mivevia.gdrive;

import com.lanvedor.util.Log;

public final class MediaRestoreErrorRunnable implements Runnable{
private final SettingsGoogleDrive.DriveObserver parent;
private final int errorCode;
private final android.os.Bundle data;

public MediaRestoreErrorRunnable(SettingsGoogleDrive.DriveObserver parent, int errorCode, android.os.Bundle data) {
this.parent = parent;
this.errorCode = errorCode;
this.data = data;
}

@Override
public final void run() {
SettingsGoogleDrive.DriveObserver parent = this.parent;
int errorCode = this.errorCode;
android.os.Bundle data = this.data;
Log.i("settings-gdrive-observer/media-restore-error/" + LinkFeature.describeError(errorCode));
parent.settings.displayMediaRestoreError(errorCode, data);
}
}
