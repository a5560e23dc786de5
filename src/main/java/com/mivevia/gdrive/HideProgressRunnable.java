package com.mivevia.gdrive;

public final class HideProgressRunnable implements Runnable{
private final SettingsGoogleDrive.DriveObserver parent;

public HideProgressRunnable(SettingsGoogleDrive.DriveObserver parent) {
this.parent = parent;
}

@Override
public final void run() {
// This runs with no check on whether the activity is finishing.
parent.settings.loadingView.setVisibility(android.view.View.GONE);
}
}
