/*
 * Handles cancellation of the dialog registered under request code 13 by passing that code and the
 * stored activity to PluralIds.dismissDialog.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.app.Activity;
import android.content.DialogInterface;

public final class ClearChatCancelListener
        implements DialogInterface.OnCancelListener
{
    private final Activity activity;
    private final int requestCode = 13;

    public ClearChatCancelListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        PluralIds.dismissDialog(activity, requestCode);
    }
}
