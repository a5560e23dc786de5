/*
 * On click, hands the settings screen a new intent with action
 * action_perform_media_restore_over_cellular through onNewIntent, so the screen's intent handling
 * runs instead of a direct call.
 */
package com.mivevia.gdrive;

import android.view.View;

public final class MediaRestoreCellularClickListener implements View.OnClickListener{
private final SettingsGoogleDrive.DriveObserver parent;

public MediaRestoreCellularClickListener(SettingsGoogleDrive.DriveObserver parent) {
this.parent = parent;
}

@Override
public final void onClick(View view) {
parent.settings.onNewIntent(new android.content.Intent("action_perform_media_restore_over_cellular"));
}
}
