package com.mivevia.core;

import android.os.Environment;

/**
 * Space on the storage that holds the app's media files.
 */
public final class StorageUtils {
    private static volatile StorageUtils instance;

    private StorageUtils() {
    }

    public static StorageUtils getInstance() {
        if (instance == null) {
            synchronized (StorageUtils.class) {
                if (instance == null) {
                    instance = new StorageUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Bytes this app may still write to external storage; 0 when it is not there.
     */
    public static long getAvailableSpace() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
