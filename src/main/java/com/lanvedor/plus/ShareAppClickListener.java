/*
 * Builds a plain-text ACTION_SEND intent carrying BackupUtils.siteUrl and opens the system chooser
 * titled like the preference, so the user picks the app to share with.
 */
package com.lanvedor.plus;

import android.content.Intent;
import android.preference.Preference;

// "tell_a_friend_plus": shares the mod's site address.
final class ShareAppClickListener implements Preference.OnPreferenceClickListener {
    private final Utils utils;

    ShareAppClickListener(Utils utils) {
        this.utils = utils;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, BackupUtils.siteUrl);
        utils.startActivity(Intent.createChooser(send, preference.getTitle()));
        return true;
    }
}
