/*
 * Handles a button click on the dialog registered under request code 13 by passing that code and
 * the stored activity to PluralIds.dismissDialog, whichever button fired.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.app.Activity;
import android.content.DialogInterface;

public final class ClearChatDismissListener
        implements DialogInterface.OnClickListener
{

    private final int requestCode = 13;
    private final Activity activity;

    public ClearChatDismissListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        PluralIds.dismissDialog(activity, requestCode);
    }
}
