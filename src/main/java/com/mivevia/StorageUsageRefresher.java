package com.mivevia;

/**
 * Runnable that passes the fixed value 8 to the adapter's header update.
 */
public final class StorageUsageRefresher implements Runnable {
    private final StorageUsageActivity$1 callback;

    public StorageUsageRefresher(StorageUsageActivity$1 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.this$0.adapter.updateHeader(8);
    }
}
