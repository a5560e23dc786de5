/*
 * On click, BackupUtils.exportData is called with the DataApp folder under
 * BackupUtils.plusDirName, then the preference summary is refreshed with utils.showLogFileSummary,
 * in that order.
 */
package com.lanvedor.plus;

import android.preference.Preference;

// "save_mivevia_pref_file": copies the app's data folder to storage and shows the log file's date.
final class SaveMiveviaPrefFileClickListener implements Preference.OnPreferenceClickListener {
    private final Utils utils;

    SaveMiveviaPrefFileClickListener(Utils utils) {
        this.utils = utils;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        BackupUtils.exportData(utils, BackupUtils.plusDirName + "DataApp/");
        utils.showLogFileSummary();
        return true;
    }
}
