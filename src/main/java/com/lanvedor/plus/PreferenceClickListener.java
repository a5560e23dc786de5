/*
 * Opens the preference's stored URL through Utils.openUrl on click; the return value tells the
 * preference framework whether the click was handled here.
 */
package com.lanvedor.plus;

import android.preference.Preference;

// A link preference of the settings screen: a click opens its address; one without an address does nothing.
final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    private final Utils utils;
    private final String url;

    PreferenceClickListener(Utils utils, String title, String url) {
        this.utils = utils;
        this.url = url;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // An empty URL returns false, so the click is not consumed and the preference's default
        // click handling runs instead.
        if (url.length() == 0) {
            return false;
        }
        Utils.openUrl(utils, url);
        return true;
    }
}
