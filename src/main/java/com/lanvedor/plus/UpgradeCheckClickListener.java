/*
 * Calls a() on a new WVersionManager made for the settings activity, only when
 * Utils.isNetworkAvailable reports a network.
 */
package com.lanvedor.plus;

import android.preference.Preference;

// "check_upgrade": runs the version check when a network is up.
final class UpgradeCheckClickListener implements Preference.OnPreferenceClickListener {
    private final Utils utils;

    UpgradeCheckClickListener(Utils utils) {
        this.utils = utils;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (Utils.isNetworkAvailable(utils)) {
            new WVersionManager(utils).a();
        }
        // True even offline, so the click is always consumed.
        return true;
    }
}
