/*
 * shouldShow compares the stored version code with the installed one; createDialog builds a dialog
 * showing the stored download URL, where OK opens it through UpdateOpenListener and Cancel only
 * closes it.
 */
package com.lanvedor.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

// Offers the newer version that the version check stored ("update_version_code", "update_url").
final class UpdateDialogHelper {
    private final Activity activity;

    UpdateDialogHelper(Activity activity) {
        this.activity = activity;
    }

    boolean shouldShow() {
        // Stays 0 if the own package cannot be found, so then any stored code above 0 counts as
        // newer.
        int installed = 0;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Example: stored 120 and installed 118 gives true; equal codes give false.
        return Utils.getUtilsPrefInt(activity, "update_version_code") > installed;
    }

    AlertDialog createDialog() {
        // Read from the preferences file named by Utils.getUtilsPrefString; empty when no URL was
        // stored.
        String url = activity.getSharedPreferences(Utils.getUtilsPrefString(), android.content.Context.MODE_PRIVATE).getString("update_url", "");
        // Built with create, not shown, so the caller decides when it appears.
        return new AlertDialog.Builder(activity)
                .setTitle(activity.getString(Utils.getVersionStringID()))
                .setMessage(url)
                .setPositiveButton(android.R.string.ok, new UpdateOpenListener(activity, url))
                .setNegativeButton(android.R.string.cancel, new DismissListener())
                .create();
    }
}
