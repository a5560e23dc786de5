/*
 * On click, runs the screen's startMediaRestore on AsyncExecutor rather than on the click thread,
 * so the click handler returns at once.
 */
package com.mivevia.gdrive;

import android.view.View;

import com.lanvedor.util.AsyncExecutor;

public final class GoogleDriveBackupClickListener implements View.OnClickListener{
private final SettingsGoogleDrive settings;

public GoogleDriveBackupClickListener(SettingsGoogleDrive settings) {
this.settings = settings;
}

@Override
public final void onClick(View view) {
SettingsGoogleDrive settings = this.settings;
AsyncExecutor.execute(() -> settings.startMediaRestore());
}
}
