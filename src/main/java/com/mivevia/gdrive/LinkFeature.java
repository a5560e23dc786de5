/*
 * Gathers the small static helpers the Drive screens call. getPlayServicesStatus always returns
 * STATUS_AVAILABLE. createPlayServicesErrorDialog returns null for that status and builds a
 * message dialog only for any other code. isActivityFinishing lets callers skip fragment commits
 * on a dying activity. describeError turns GoogleDriveService error codes into short tags for the
 * log.
 */
package com.mivevia.gdrive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.mivevia.R;

/**
 * What the Drive screens ask of the platform: the sign-in services' state (here the sign-in
 * stand-in, which is always present), and the names of the Drive errors for the log.
 */
public final class LinkFeature {
    /**
     * This is the only status that needs no dialog, and getPlayServicesStatus always returns it.
     */
    public static final int STATUS_AVAILABLE = 0;

    private LinkFeature() {
    }

    public static int getPlayServicesStatus(Context context) {
        return STATUS_AVAILABLE;
    }

    /** Null when the status needs no fix. */
    public static Dialog createPlayServicesErrorDialog(int status, Activity activity, int requestCode,
            DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
        if (status == STATUS_AVAILABLE) {
            return null;
        }
        // The dialog has no buttons, so cancelling is the only way out when cancelable is true,
        // and that cancel reaches cancelListener.
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(R.string.gdrive_services_unavailable)
                .setOnCancelListener(cancelListener).create();
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static boolean isActivityFinishing(Activity activity) {
        // A null activity counts as finishing. isDestroyed exists only from API 17, so older
        // releases rely on isFinishing alone.
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
    }

    public static String describeError(int errorCode) {
        switch (errorCode) {
            case GoogleDriveService.ERROR_FAILED:
                return "failed";
            case GoogleDriveService.ERROR_NO_ACCOUNT:
                return "no-account";
            case GoogleDriveService.ERROR_STORAGE_UNAVAILABLE:
                return "storage-unavailable";
            case GoogleDriveService.ERROR_INSUFFICIENT_SPACE:
                return "insufficient-space";
            case GoogleDriveService.ERROR_WAITING_FOR_WIFI:
                return "waiting-for-wifi";
            case GoogleDriveService.ERROR_NO_BACKUP:
                return "no-backup";
            default:
                // Unmapped codes keep their number, so 42 becomes "unknown-42" and the log still
                // shows the code.
                return "unknown-" + errorCode;
        }
    }
}
