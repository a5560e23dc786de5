/*
 * Dialog button listener that passes the dialog's request code and activity, both fixed at
 * construction, to PluralIds.dismissDialog, whichever button fires.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.app.Activity;
import android.content.DialogInterface;

public final class DialogCancelClickListener
        implements DialogInterface.OnClickListener
{
    private final Activity activity;
    private final int requestCode;

    public DialogCancelClickListener(Activity activity, int requestCode)
    {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        PluralIds.dismissDialog(activity, requestCode);
    }
}
