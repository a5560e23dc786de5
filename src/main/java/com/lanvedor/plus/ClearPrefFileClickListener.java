/*
 * Handles the click in three steps on the given Utils and returns true to mark it handled.
 */
package com.lanvedor.plus;

import android.preference.Preference;

// "clear_pref_file": empties the settings file and the wallpaper, then writes the defaults again.
final class ClearPrefFileClickListener implements Preference.OnPreferenceClickListener {
    private final Utils utils;

    ClearPrefFileClickListener(Utils utils) {
        this.utils = utils;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // commit writes the clearing synchronously. It has therefore finished before the wallpaper
        // reset and before startUtilsPrefsTask writes the defaults, which it would otherwise wipe.
        utils.getSharedPreferences(Utils.getUtilsPrefString(), android.content.Context.MODE_PRIVATE).edit().clear().commit();
        BackupUtils.resetWallpaperFiles(utils);
        Utils.startUtilsPrefsTask(utils);
        return true;
    }
}
