package com.mivevia;

import android.content.DialogInterface;

/**
 * Listener for an OK button on a dialog that simply dismisses the dialog.
 *
 */
public final class DismissDialogClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Stateless, so one shared instance serves every dialog; the private constructor prevents
     * more.
     */
    public static final DismissDialogClickListener2 INSTANCE = new DismissDialogClickListener2();

    private DismissDialogClickListener2() {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
