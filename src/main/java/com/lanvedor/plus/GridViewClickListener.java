/*
 * Hands the settings screen to Utils.openCustomizedListView and returns true, so the preference
 * does nothing more.
 */
package com.lanvedor.plus;

import android.preference.Preference;

// "gridview_key": opens the theme list.
final class GridViewClickListener implements Preference.OnPreferenceClickListener {
    private final Utils utils;

    GridViewClickListener(Utils utils) {
        this.utils = utils;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Utils.openCustomizedListView(utils);
        return true;
    }
}
