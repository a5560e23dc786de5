/*
 * which is the tapped row's index, and it's stored as is. The dialog is then dismissed, because a
 * single-choice list doesn't close by itself.
 */
package com.lanvedor.plus;

import android.content.Context;
import android.content.DialogInterface;

// Utils.notifyDialog: stores the chosen item as "notify_selection".
final class NotifyChoiceListener implements DialogInterface.OnClickListener {
    private final Context context;

    NotifyChoiceListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Utils.setAppPrefInt(context, "notify_selection", which);
        dialog.dismiss();
    }
}
