/*
 * On click, opens a SingleChoiceDialogFragment for the backup frequency: the bundle carries
 * dialog_id 10, the title from a_2.zu, the screen's backupFrequencyItems and the index from
 * getBackupFrequencyIndex as the preselected item. The fragment is added without a tag, and only
 * while the activity is not finishing.
 */
package com.mivevia.gdrive;

import android.view.View;

import com.lanvedor.util.Log;

public final class ShowFrequencyPrefClickListener implements View.OnClickListener{
private final SettingsGoogleDrive settings;

public ShowFrequencyPrefClickListener(SettingsGoogleDrive settings) {
this.settings = settings;
}

@Override
public final void onClick(View view) {
android.os.Bundle localBundle;
android.support.v4.app.DialogFragment localHelper;
SettingsGoogleDrive settings = this.settings;
Log.i("settings-gdrive/show-freq-pref");
localHelper = new SingleChoiceDialogFragment();
localBundle = new android.os.Bundle();
localBundle.putInt("dialog_id", 10);
localBundle.putString("title", settings.getString(android.arch.persistence.room.a_2.zu));
localBundle.putStringArray("items", settings.backupFrequencyItems);
localBundle.putInt("selected_item_index", settings.getBackupFrequencyIndex());
// Arguments are set before the fragment is added, since a fragment must have them before it is
// attached.
localHelper.setArguments(localBundle);
if (!LinkFeature.isActivityFinishing(settings)) {
android.support.v4.app.FragmentTransaction transaction = settings.getSupportFragmentManager().beginTransaction();
transaction.add(localHelper, null);
transaction.commitAllowingStateLoss();
}
}
}
