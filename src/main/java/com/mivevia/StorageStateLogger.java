/*
 * Logs the free and total bytes of internal storage (the data directory) and of external storage.
 * MediaStateManager runs it through AsyncExecutor, so the stat calls happen off the caller's
 * thread.
 */
package com.mivevia;

import android.os.Environment;
import android.os.StatFs;

import com.mivevia.core.StorageUtils;
import com.lanvedor.util.Log;

import java.util.Locale;

public final class StorageStateLogger implements Runnable {
    private final StorageUtils storageState;

    public StorageStateLogger(StorageUtils storageState) {
        this.storageState = storageState;
    }

    @Override
    public final void run() {
        // Locale.ENGLISH with %,d groups digits with commas, e.g. 1234567 logs as 1,234,567.
        Log.i(String.format(Locale.ENGLISH, "media-state-manager/refresh-media-state/internal-storage available:%,d total:%,d", Long.valueOf(StorageUtils.getInternalAvailableBytes()), Long.valueOf(StorageUtils.getTotalBytes(new StatFs(Environment.getDataDirectory().getPath())))));
        Log.i(String.format(Locale.ENGLISH, "media-state-manager/refresh-media-state/writable-media/external-storage available: %,d total: %,d", Long.valueOf(StorageUtils.getExternalAvailableBytes()), Long.valueOf(StorageUtils.getExternalTotalBytes())));
    }
}
