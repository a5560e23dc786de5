/*
 * Forwards a click on its view to the settings screen's onNetworkSettingClick, ignoring which view
 * was clicked.
 */
package com.mivevia.gdrive;

import android.view.View;

public final class NetworkSettingClickListener implements View.OnClickListener{
private final SettingsGoogleDrive settings;

public NetworkSettingClickListener(SettingsGoogleDrive settings) {
this.settings = settings;
}

@Override
public final void onClick(View view) {
settings.onNetworkSettingClick();
}
}
