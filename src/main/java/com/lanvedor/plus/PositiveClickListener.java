/*
 * Dialog button handler that always dismisses the dialog first, then finishes the stored context
 * as an activity when close was requested.
 */
package com.lanvedor.plus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

// The only button of Utils.getIValue's dialog: closes it, and the screen too when asked to.
final class PositiveClickListener implements DialogInterface.OnClickListener {
    private final boolean close;
    private final Context context;

    PositiveClickListener(boolean close, Context context) {
        this.close = close;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Both conditions are needed: with close false, or with a context that is not an Activity,
        // the click only dismisses and the screen stays open.
        if (close && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
