/*
 * Puts the screen in a busy state with a determinate bar that SetProgressRunnable can fill: backup
 * button hidden, bar and status text shown, and the listener on the primary action button, which
 * shows only when the listener is non-null. The secondary button is left as it is.
 */
package com.mivevia.gdrive;

import android.view.View;

import com.lanvedor.util.Log;

public final class ShowDeterminateRunnable implements Runnable{
private final SettingsGoogleDrive.DriveObserver parent;
private final View.OnClickListener listener;

public ShowDeterminateRunnable(SettingsGoogleDrive.DriveObserver parent, View.OnClickListener listener) {
this.parent = parent;
this.listener = listener;
}

@Override
public final void run() {
SettingsGoogleDrive.DriveObserver parent = this.parent;
View.OnClickListener listener = this.listener;
Log.i("settings-gdrive/set-message/show-determinate");
parent.settings.backupButton.setVisibility(View.GONE);
parent.settings.progressBar.setVisibility(View.VISIBLE);
parent.settings.progressBar.setIndeterminate(false);
parent.settings.primaryActionButton.setOnClickListener(listener);
if (listener != null) {
parent.settings.primaryActionButton.setVisibility(View.VISIBLE);
}
else {
parent.settings.primaryActionButton.setVisibility(View.GONE);
}
parent.settings.statusTextView.setVisibility(View.VISIBLE);
}
}
