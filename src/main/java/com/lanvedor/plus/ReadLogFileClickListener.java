/*
 * Reads the whole log file under the app's files directory into one string and shows it in an OK
 * dialog titled like the preference; when reading fails, the exception's text is shown instead.
 */
package com.lanvedor.plus;

import android.app.AlertDialog;
import android.preference.Preference;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

// "read_log_file": shows the app's log file.
final class ReadLogFileClickListener implements Preference.OnPreferenceClickListener {
    private final Utils utils;

    ReadLogFileClickListener(Utils utils) {
        this.utils = utils;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        File log = new File(utils.getFilesDir().getAbsolutePath() + "/Logs", "mivevia.log");
        String text = "";
        try {
            // A missing file throws FileNotFoundException here, which is an IOException, so the
            // dialog then shows that error's text.
            FileInputStream in = new FileInputStream(log);
            // Sized from the file's length when the click happens.
            byte[] data = new byte[(int) log.length()];
            int n = in.read(data);
            in.close();
            // read returns -1 on an empty file; Math.max turns that into length 0, so an empty
            // message results rather than an exception.
            text = new String(data, 0, Math.max(n, 0), "UTF-8");
        } catch (IOException e) {
            text = e.toString();
        }
        new AlertDialog.Builder(utils).setTitle(preference.getTitle()).setMessage(text)
                .setPositiveButton(android.R.string.ok, new DismissListener()).show();
        return true;
    }
}
