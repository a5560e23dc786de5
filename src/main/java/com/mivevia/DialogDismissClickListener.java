/*
 * Dialog button listener that dismisses the dialog identified by its stored activity and request
 * code through PluralIds.dismissDialog, whichever button fires.
 */
package com.mivevia;

import app.common.ui.util.PluralIds;

import android.app.Activity;
import android.content.DialogInterface;

public final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final int requestCode;

    public DialogDismissClickListener(Activity activity, int requestCode)
    {
      this.activity = activity;
      this.requestCode = requestCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      PluralIds.dismissDialog(this.activity, this.requestCode);
    }
}
