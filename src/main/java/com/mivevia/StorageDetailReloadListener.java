/*
 * Click listener that calls resetRows on StorageUsageDetailActivity, doing the same as
 * StorageDetailRefreshListener.
 */
package com.mivevia;

import android.view.View;

public final class StorageDetailReloadListener implements android.view.View.OnClickListener {
    private final StorageUsageDetailActivity activity;

    public StorageDetailReloadListener(StorageUsageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetRows();
    }
}
