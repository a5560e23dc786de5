/*
 * Click listener that treats a tap on its view as the back action of StorageUsageDetailActivity,
 * calling its onBackPressed.
 */
package com.mivevia;

import android.view.View;

public final class StorageDetailBackListener implements android.view.View.OnClickListener {
    private final StorageUsageDetailActivity activity;

    public StorageDetailBackListener(StorageUsageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
