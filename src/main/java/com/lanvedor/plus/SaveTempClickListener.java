/*
 * A click only calls Utils.showInputDialog with the settings activity; returning true marks the
 * click as handled so no default action follows.
 */
package com.lanvedor.plus;

import android.preference.Preference;

// "save_temp": asks for the name to save the settings and the wallpaper under.
final class SaveTempClickListener implements Preference.OnPreferenceClickListener {
    private final Utils utils;

    SaveTempClickListener(Utils utils) {
        this.utils = utils;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Utils.showInputDialog(utils);
        return true;
    }
}
