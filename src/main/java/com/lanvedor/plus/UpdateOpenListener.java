/*
 * OK button of the update dialog: hands the URL captured when the dialog was built to
 * Utils.openUrl; the dialog closes by the usual button behaviour.
 */
package com.lanvedor.plus;

import android.app.Activity;
import android.content.DialogInterface;

// UpdateDialogHelper's dialog, OK: opens the download address of the newer version.
final class UpdateOpenListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final String url;

    UpdateOpenListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Utils.openUrl(activity, url);
    }
}
