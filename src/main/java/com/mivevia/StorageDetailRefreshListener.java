/*
 * Click listener that calls resetRows on StorageUsageDetailActivity, doing the same as
 * StorageDetailReloadListener.
 */
package com.mivevia;

import android.view.View;

public final class StorageDetailRefreshListener implements android.view.View.OnClickListener {
    private final StorageUsageDetailActivity activity;

    public StorageDetailRefreshListener(StorageUsageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetRows();
    }
}
