/*
 * Reports free and total bytes on external and internal storage through Environment and File, and
 * caches the external storage's mount state in two flags that checkState refreshes.
 */
package com.mivevia.core;

import android.os.Environment;
import android.os.StatFs;

/**
 * Space on the storage that holds the app's media files.
 */
public final class StorageUtils {
    private static volatile StorageUtils instance;
    /** The media storage as last checked (checkState): not there, or there but read-only. */
    public volatile boolean unmounted;
    public volatile boolean readOnly;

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

    /** Reads the media storage's mount state again. */
    public void checkState() {
        String state = Environment.getExternalStorageState();
        this.readOnly = Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        // Examples: MEDIA_MOUNTED gives both false, MEDIA_MOUNTED_READ_ONLY gives readOnly only,
        // and MEDIA_REMOVED or any other state gives unmounted only, so both flags are never true
        // together.
        this.unmounted = !this.readOnly && !Environment.MEDIA_MOUNTED.equals(state);
    }

    public static long getInternalAvailableBytes() {
        // The internal data partition, measured the same usable-space way as the external figure.
        return Environment.getDataDirectory().getUsableSpace();
    }

    public static long getTotalBytes(StatFs stats) {
        // Total size of whatever file system the given StatFs was built for.
        return stats.getTotalBytes();
    }

    public static long getExternalAvailableBytes() {
        return getAvailableSpace();
    }

    public static long getExternalTotalBytes() {
        return Environment.getExternalStorageDirectory().getTotalSpace();
    }
}
