/*
 * The market: link goes through Utils.openUrl, and returning true marks the click handled.
 */
package com.lanvedor.plus;

import android.preference.Preference;

// "donate_pref": opens the store page of the donation package that the licence check looks for.
final class DonateClickListener implements Preference.OnPreferenceClickListener {
    private final Utils utils;

    DonateClickListener(Utils utils) {
        this.utils = utils;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Utils.openUrl(utils, "market://details?id=es.donation");
        return true;
    }
}
