/*
 * Click listener that closes SystemStatusActivity by calling finish, with no other action.
 */
package com.mivevia;

import android.view.View;

public final class SystemStatusCloseListener implements android.view.View.OnClickListener {
    private final SystemStatusActivity activity;

    public SystemStatusCloseListener(SystemStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
