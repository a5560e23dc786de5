/*
 * The flag is set before applyAndRestart runs. The dialog is cast to Dialog because
 * DialogInterface gives no Context.
 */
package com.lanvedor.plus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

// BackupUtils.showConfirmDialog, yes: applies the launcher icon and restarts the app.
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        BackupUtils.confirmed = true;
        Utils.applyAndRestart(((Dialog) dialog).getContext(), new Intent());
    }
}
