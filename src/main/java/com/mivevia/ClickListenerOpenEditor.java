/*
 * Forwards a click to PluralIds.showDialog with the SetStatus activity it was built with and
 * dialog id 4. The clicked view is not read.
 */
package com.mivevia;

import android.view.View;

import app.common.ui.util.PluralIds;

/**
 * The current status row: opens the edit dialog (SetStatus dialog 4).
 */
final class ClickListenerOpenEditor implements View.OnClickListener {
    private final SetStatus activity;

    ClickListenerOpenEditor(SetStatus activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PluralIds.showDialog(this.activity, 4);
    }
}
