/*
 * A lazily made singleton around the platform's external storage. The callback interface lists the
 * outcomes a storage check reports when the storage can't be used: storage unavailable, unmounted,
 * permission denied, or permission denied forever.
 */
package com.mivevia.storage;

import android.os.Environment;

/**
 * The external storage that holds the app's media: whether it can be removed, and the outcomes a
 * check of it reports to its caller.
 */
public final class ExternalStorage {
    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ExternalStorage instance;

    /** What a storage check found when the storage can't be used. */
    public interface StorageStateCallback {
        void onStorageUnavailable();

        void onStorageUnmounted();

        void onPermissionDenied();

        void onPermissionDeniedForever();
    }

    private ExternalStorage() {
    }

    public static ExternalStorage getInstance() {
        if (instance == null) {
            // The second check inside the lock means two threads that both saw null still make
            // only one instance.
            synchronized (ExternalStorage.class) {
                if (instance == null) {
                    instance = new ExternalStorage();
                }
            }
        }
        return instance;
    }

    /** A card that can be taken out (its dialogs speak of an SD card), rather than built-in storage. */
    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }
}
