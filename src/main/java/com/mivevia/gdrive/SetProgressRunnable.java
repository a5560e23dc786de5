/*
 * Updates a running operation's display: sets the bar to the given progress, replaces the status
 * text, and attaches the listener to the secondary action button, shown only when the listener is
 * non-null. The primary button and the bar's mode stay untouched.
 */
package com.mivevia.gdrive;

import android.view.View;

public final class SetProgressRunnable implements Runnable{
private final SettingsGoogleDrive.DriveObserver parent;
private final int progress;
private final String message;
private final View.OnClickListener listener;

public SetProgressRunnable(SettingsGoogleDrive.DriveObserver parent, int progress, String message, View.OnClickListener listener) {
this.parent = parent;
this.progress = progress;
this.message = message;
this.listener = listener;
}

@Override
public final void run() {
SettingsGoogleDrive.DriveObserver parent = this.parent;
int progress = this.progress;
String message = this.message;
View.OnClickListener listener = this.listener;
// A negative progress leaves the bar unchanged.
if (progress >= 0) {
parent.settings.progressBar.setProgress(progress);
}
// The message is applied whatever the progress, so progress -1 changes only the text and the
// secondary button.
parent.settings.statusTextView.setText(message);

parent.settings.secondaryActionButton.setOnClickListener(listener);
if (listener != null) {
parent.settings.secondaryActionButton.setVisibility(View.VISIBLE);
}
else {
parent.settings.secondaryActionButton.setVisibility(View.GONE);
}
}
}
