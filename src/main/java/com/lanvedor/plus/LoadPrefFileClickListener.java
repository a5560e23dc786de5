package com.lanvedor.plus;

import android.preference.Preference;

// "load_pref_file": restores the saved settings file and wallpaper.
final class LoadPrefFileClickListener implements Preference.OnPreferenceClickListener {
    private final Utils utils;

    LoadPrefFileClickListener(Utils utils) {
        this.utils = utils;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Utils.setPrefSyncing();
        BackupUtils.restorePreference(Utils.getSavedPrefFile().getAbsolutePath(), utils);
        BackupUtils.restoreWallpaper(Utils.getStatsFile().getAbsolutePath(), utils);
        return true;
    }
}
