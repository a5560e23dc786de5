/*
 * Sets the settings screen's loading view to GONE, which removes it from layout rather than only
 * making it invisible.
 */
package com.mivevia.gdrive;

public final class HideRunnable implements Runnable{
private final SettingsGoogleDrive settings;

public HideRunnable(SettingsGoogleDrive settings) {
this.settings = settings;
}

@Override
public final void run() {
SettingsGoogleDrive settings = this.settings;
// No view update once the activity is finishing.
if (!LinkFeature.isActivityFinishing(settings)) {
settings.loadingView.setVisibility(android.view.View.GONE);
}
}
}
