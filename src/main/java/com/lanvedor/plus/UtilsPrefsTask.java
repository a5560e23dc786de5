/*
 * Takes two Boolean params in the order confirm, readAgain; the background step writes the
 * defaults from Utils.getUtilsXML into the Utils.getUtilsPrefString file, and the result step runs
 * on the main thread.
 */
package com.lanvedor.plus;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

// Writes the settings screen's defaults off the main thread. Flags: {confirm, readAgain}: readAgain
// writes them even if they were written before; afterwards either the restart dialog is shown
// (confirm) or the screen is built again with the new values.
final class UtilsPrefsTask extends AsyncTask<Boolean, Void, Boolean> {
    private final Utils utils;

    UtilsPrefsTask(Utils utils) {
        this.utils = utils;
    }

    @Override
    protected Boolean doInBackground(Boolean... flags) {
        // flags[1] is readAgain; fewer than two params throws here.
        PreferenceManager.setDefaultValues(utils, Utils.getUtilsPrefString(), 0, Utils.getUtilsXML(), flags[1]);
        return flags[0];
    }

    @Override
    protected void onPostExecute(Boolean confirm) {
        if (confirm) {
            BackupUtils.showConfirmDialog(utils);
        } else {
            // Rebuilding the activity makes the screens read the newly written values.
            utils.recreate();
        }
    }
}
