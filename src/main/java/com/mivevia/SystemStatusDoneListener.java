/*
 * Click listener that passes SystemStatusActivity's status title, text and code, boxed as an
 * Integer, to PluralIds.handleStatusAction, then finishes the activity.
 */
package com.mivevia;

import app.res.shared.ids.PluralIds;

import android.view.View;

public final class SystemStatusDoneListener implements android.view.View.OnClickListener {
    private final SystemStatusActivity activity;

    public SystemStatusDoneListener(SystemStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SystemStatusActivity activity = this.activity;
        PluralIds.handleStatusAction(activity, activity.statusTitle, activity.statusText, Integer.valueOf(activity.statusCode));
        activity.finish();
    }
}
