/*
 * Click listener that has StorageUsageDetailActivity show its clear dialog; it keeps no state
 * besides the activity.
 */
package com.mivevia;

import android.view.View;

public final class StorageDetailLoadListener implements android.view.View.OnClickListener {
    private final StorageUsageDetailActivity activity;

    public StorageDetailLoadListener(StorageUsageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showClearDialog();
    }
}
