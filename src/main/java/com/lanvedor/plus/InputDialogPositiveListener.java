/*
 * The typed name is used as is. "night" gives a settings copy named night.xml and a wallpaper
 * saved under night, and an empty name gives ".xml".
 */
package com.lanvedor.plus;

import android.content.DialogInterface;
import android.widget.EditText;

// Name dialog, OK: saves the settings file and the wallpaper under the typed name.
final class InputDialogPositiveListener implements DialogInterface.OnClickListener {
    private final Utils utils;
    private final EditText text;

    InputDialogPositiveListener(Utils utils, EditText text) {
        this.utils = utils;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = text.getText().toString();
        // The source is the settings file's own name plus ".xml".
        BackupUtils.backupPreference(utils, Utils.getUtilsPrefString() + ".xml", name + ".xml", true);
        BackupUtils.backupWallpaper(utils, name, true);
        // "load_pref_file" restores the backup saved last, under the name it was saved under.
        utils.getSharedPreferences(Utils.getAppPrefString(), android.content.Context.MODE_PRIVATE).edit().putString("saved_pref_name", name).commit();
    }
}
