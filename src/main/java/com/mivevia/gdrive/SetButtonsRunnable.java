/*
 * Switches the settings screen to an indeterminate busy state: hides the backup button, shows a
 * spinning progress bar and the status text, and attaches the two given listeners to the primary
 * and secondary action buttons. Each button is shown when its listener is non-null and hidden
 * otherwise.
 */
package com.mivevia.gdrive;

import android.view.View;

public final class SetButtonsRunnable implements Runnable{
private final SettingsGoogleDrive.DriveObserver parent;
private final View.OnClickListener primaryListener;
private final View.OnClickListener secondaryListener;

public SetButtonsRunnable(SettingsGoogleDrive.DriveObserver parent, View.OnClickListener primaryListener, View.OnClickListener secondaryListener) {
this.parent = parent;
this.primaryListener = primaryListener;
this.secondaryListener = secondaryListener;
}

@Override
public final void run() {
SettingsGoogleDrive.DriveObserver parent = this.parent;
View.OnClickListener primaryListener = this.primaryListener;
View.OnClickListener secondaryListener = this.secondaryListener;
parent.settings.backupButton.setVisibility(View.GONE);
parent.settings.progressBar.setVisibility(View.VISIBLE);
parent.settings.progressBar.setIndeterminate(true);
// Setting the listener even when it is null clears any handler left from an earlier state, so a
// hidden button keeps no stale action.
parent.settings.primaryActionButton.setOnClickListener(primaryListener);
if (primaryListener != null) {
parent.settings.primaryActionButton.setVisibility(View.VISIBLE);
}
else {
parent.settings.primaryActionButton.setVisibility(View.GONE);
}

if (secondaryListener != null) {
parent.settings.secondaryActionButton.setVisibility(View.VISIBLE);
}
else {
parent.settings.secondaryActionButton.setVisibility(View.GONE);
}
// The secondary listener is attached after its visibility is chosen; both steps run in this one
// call, so the order has no visible effect.
parent.settings.secondaryActionButton.setOnClickListener(secondaryListener);
parent.settings.statusTextView.setVisibility(View.VISIBLE);
}
}
