package com.mivevia.gdrive;

import android.app.Activity;
import android.content.SharedPreferences;

import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.Log;
import com.mivevia.RestoreBackupDialog;
import com.mivevia.stubs.DriveStandIn;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Restores the messages from the Drive backup of an account as soon as it shows; cancel or skip
 * leave the messages as they are, and next closes it once the restore is done.
 */
public final class GoogleDriveRestoreDialog extends RestoreBackupDialog {
    private final Activity activity;
    private final String account;
    private final AtomicBoolean cancelled = new AtomicBoolean();

    /**
     * On the first start, offers the messages of the first signed-in account that has a Drive
     * backup.
     */
    public static void offer(Activity activity) {
        SharedPreferences preferences = new BackupSettings(activity).preferences;
        if (preferences.getBoolean("restore_offered", false)) {
            return;
        }
        preferences.edit().putBoolean("restore_offered", true).commit();
        DriveStandIn drive = DriveStandIn.get(activity);
        for (String account : DriveStandIn.accounts(activity)) {
            if (drive.list(account).contains("databases/msgstore.db")) {
                new GoogleDriveRestoreDialog(activity, account).show();
                return;
            }
        }
    }

    public GoogleDriveRestoreDialog(Activity activity, String account) {
        super(activity);
        this.activity = activity;
        this.account = account;
    }

    @Override
    protected void onStart() {
        super.onStart();
        setState(1);
        AsyncExecutor.execute(() -> {
            boolean restored = !this.cancelled.get() && GoogleDriveService.restoreMessages(this.activity, this.account, this.cancelled);
            this.activity.runOnUiThread(() -> {
                if (restored && isShowing()) {
                    setState(2);
                } else if (!restored) {
                    dismiss();
                }
            });
        });
    }

    @Override
    public void onCancelRequested() {
        Log.i("gdrive-restore/cancel");
        this.cancelled.set(true);
        dismiss();
    }

    @Override
    public void onSkipRequested() {
        Log.i("gdrive-restore/skip");
        this.cancelled.set(true);
        dismiss();
    }

    @Override
    public void onRetryRequested() {
        dismiss();
    }
}
