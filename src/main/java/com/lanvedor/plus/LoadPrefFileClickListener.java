/*
 * Picks the files by the remembered name. With no name stored, the default saved files are used;
 * otherwise the name's files come from the folder of the default settings copy.
 */
package com.lanvedor.plus;

import android.preference.Preference;

import java.io.File;

// "load_pref_file": restores the settings file and wallpaper saved last (by "save_temp").
final class LoadPrefFileClickListener implements Preference.OnPreferenceClickListener {
    private final Utils utils;

    LoadPrefFileClickListener(Utils utils) {
        this.utils = utils;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Called before either restore starts.
        Utils.setPrefSyncing();
        String name = Utils.getAppPrefString(utils, "saved_pref_name");
        File dir = Utils.getSavedPrefFile().getParentFile();
        // For example, "night" restores night.xml and night_wallpaper.jpg from that folder.
        BackupUtils.restorePreference(name.isEmpty() ? Utils.getSavedPrefFile().getAbsolutePath() : new File(dir, name + ".xml").getAbsolutePath(), utils);
        BackupUtils.restoreWallpaper(name.isEmpty() ? Utils.getStatsFile().getAbsolutePath() : new File(dir, name + "_wallpaper.jpg").getAbsolutePath(), utils);
        return true;
    }
}
