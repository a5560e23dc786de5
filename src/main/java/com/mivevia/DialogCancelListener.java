package com.mivevia;

import app.common.ui.util.PluralIds;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Runs when the dialog is cancelled rather than answered, such as by the back key. It dismisses
 * through the same request code.
 */
public final class DialogCancelListener
        implements DialogInterface.OnCancelListener
{
    private final Activity activity;
    private final int requestCode;

    public DialogCancelListener(Activity activity, int requestCode)
    {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        PluralIds.dismissDialog(this.activity, this.requestCode);
    }
}
