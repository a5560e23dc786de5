/*
 * Forwards a click on its view to the settings screen's onAccountSettingClick, ignoring which view
 * was clicked.
 */
package com.mivevia.gdrive;

import android.view.View;

public final class AccountSettingClickListener implements View.OnClickListener{
private final SettingsGoogleDrive settings;

public AccountSettingClickListener(SettingsGoogleDrive settings) {
this.settings = settings;
}

@Override
public final void onClick(View view) {
settings.onAccountSettingClick();
}
}
