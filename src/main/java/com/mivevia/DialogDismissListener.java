/*
 * Dialog button listener that passes the clicked DialogInterface itself to the host
 * BaseActivity2's dismissDialog.
 */
package com.mivevia;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    private final BaseActivity2 dialogHost;

    public DialogDismissListener(BaseActivity2 baseActivity)
    {
        this.dialogHost = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.dialogHost.dismissDialog(dialog);
    }
}
