/*
 * Click handler for a media restore error: reads available storage, logs it with the error code,
 * and restarts media restore on AsyncExecutor depending on that reading.
 */
package com.mivevia.gdrive;

import android.view.View;

import com.mivevia.core.StorageUtils;
import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.Log;

public final class RestoreErrorClickListener implements View.OnClickListener{
private final SettingsGoogleDrive settings;
private final int errorCode;

public RestoreErrorClickListener(SettingsGoogleDrive settings, int errorCode) {
this.settings = settings;
this.errorCode = errorCode;
}

@Override
public final void onClick(View view) {
SettingsGoogleDrive settings = this.settings;
int errorCode = this.errorCode;
long freeSpace;
// With zero free space a click only logs, so a later click after space is freed tries the restore
// again.
freeSpace = StorageUtils.getAvailableSpace();
Log.i("settings-gdrive/display-media-restore-error/" + errorCode + " freeSpace:" + freeSpace);
// Only retry once there is some free space again.
if (freeSpace > 0L) {
AsyncExecutor.execute(() -> settings.startMediaRestore());
}
}
}
