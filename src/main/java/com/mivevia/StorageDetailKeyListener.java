/*
 * Dialog key listener for StorageUsageDetailActivity. When showingDialog is already set, a key
 * event dismisses the dialog and forwards its key code to handleStateChange. The flag is then set
 * true in every case, and returning false leaves the event unconsumed.
 */
package com.mivevia;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class StorageDetailKeyListener implements DialogInterface.OnKeyListener {
    private final StorageUsageDetailActivity activity;

    public StorageDetailKeyListener(StorageUsageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        StorageUsageDetailActivity current = activity;
        if (current.showingDialog) {
            current.dismissDialog();
            current.handleStateChange(event.getKeyCode());
        }
        current.showingDialog = true;
        return false;
    }
}
