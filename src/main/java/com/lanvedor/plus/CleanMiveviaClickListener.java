/*
 * Opens the same clean dialog that CleanCheckTask offers, but without its size check. Returning
 * true marks the click as handled.
 */
package com.lanvedor.plus;

import android.preference.Preference;

// "clean_mivevia_screen": shows what the storage folders hold and offers to clean them.
final class CleanMiveviaClickListener implements Preference.OnPreferenceClickListener {
    private final Utils utils;

    CleanMiveviaClickListener(Utils utils) {
        this.utils = utils;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Utils.showCleanDialog(utils);
        return true;
    }
}
