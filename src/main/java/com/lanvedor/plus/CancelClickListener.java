/*
 * Only dismisses the dialog. BackupUtils.confirmed is left as it was, unlike in
 * ConfirmClickListener.
 */
package com.lanvedor.plus;

import android.content.DialogInterface;

// BackupUtils.showConfirmDialog, no: the change waits for the next start.
final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
