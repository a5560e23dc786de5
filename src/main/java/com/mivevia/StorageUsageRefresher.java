/*
 * Runnable that calls the StorageUsageActivity adapter's updateHeader with 8 when run.
 */
package com.mivevia;

public final class StorageUsageRefresher implements Runnable {
    private final StorageUsageActivity activity;

    public StorageUsageRefresher(StorageUsageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.updateHeader(8);
    }
}
