/*
 * Reads a stored version name off the UI thread and then, back on it, compares that name with the
 * installed package's versionName. It shows a dialog naming the stored version only when one is
 * stored and the two differ. The stored name is read from the default shared preferences under the
 * key "color_voice_input_picker".
 */
package com.gb.CodesOther;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.gb.atnfas.GB;

/**
 * After the version check: tells of a newer version when the one it stored differs from the
 * installed one.
 */
public class VersionFollowUpTask extends AsyncTask<Void, Void, String> {
    private final Activity activity;

    public VersionFollowUpTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("color_voice_input_picker", null);
    }

    @Override
    protected void onPostExecute(String latest) {
        try {
            String installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            // A null result means nothing is stored, so no dialog is shown, and an equal name
            // means the installed version is current.
            if (latest != null && !latest.equals(installed)) {
                new AlertDialog.Builder(activity).setMessage(activity.getString(GB.getstring("update_available", activity), latest))
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
    }
}
