/*
 * Starts an XML ACTION_SEND intent, passes it to Utils.setLOGIntent, and offers the intent that
 * call returns in a chooser titled like the preference.
 */
package com.lanvedor.plus;

import android.content.Intent;
import android.preference.Preference;

// "share_pref_file": saves the settings file with the device info and shares it.
final class SharePrefFileClickListener implements Preference.OnPreferenceClickListener {
    private final Utils utils;

    SharePrefFileClickListener(Utils utils) {
        this.utils = utils;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/xml");
        utils.startActivity(Intent.createChooser(Utils.setLOGIntent(utils, send), preference.getTitle()));
        return true;
    }
}
