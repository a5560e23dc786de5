/*
 * Handles the positive button of SetStatus's delete-all dialog. It empties the shared status list,
 * redraws the adapter and saves.
 */
package com.mivevia;

import android.content.DialogInterface;

/**
 * Confirms "delete all" (SetStatus dialog 3): the saved list is emptied and written.
 */
final class DialogOkListener implements DialogInterface.OnClickListener {
    private final SetStatus activity;

    DialogOkListener(SetStatus activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The list is static, shared by every SetStatus; it is emptied before the adapter is told
        // and the list is saved.
        SetStatus.statusList.clear();
        this.activity.statusAdapter.notifyDataSetChanged();
        this.activity.saveStatuses();
    }
}
