/*
 * Brings media storage up to date while external storage is mounted. On writable storage it
 * initializes the file locator on every call. The first time for the shared instance, it also runs
 * a cache scan when one is needed and creates the media directories. Every mounted call then
 * notifies the Drive settings, clears the database's refresh flag and logs storage sizes on a
 * background thread through StorageStateLogger.
 */
package com.mivevia;

import com.mivevia.config.FeatureFlags;
import com.mivevia.data.MediaDatabase;
import com.mivevia.gdrive.SettingsGoogleDrive;
import com.mivevia.core.StorageUtils;
import com.lanvedor.util.AsyncExecutor;
import com.lanvedor.util.Log;
import com.lanvedor.util.MediaDirectories;
import com.lanvedor.util.cache.MediaFileCache;

public final class MediaStateManager {
    private static volatile MediaStateManager instance;
    private final MediaFileCache logger;
    private final FileLocator storage;
    private final StorageUtils storageState;
    private final MediaDatabase mediaDatabase;
    private final MediaDirectories mediaDirs;
    private boolean refreshed;

    /**
     * Lazily built singleton using double-checked locking on a class lock; the volatile field
     * makes the finished instance visible to other threads.
     */
    public static MediaStateManager getInstance() {
        if (MediaStateManager.instance == null) {
            synchronized (StorageUtils.class) {
                if (MediaStateManager.instance == null) {
                    MediaStateManager.instance = new MediaStateManager(MediaFileCache.getInstance(), FileLocator.getInstance(), MediaDirectories.getInstance(), StorageUtils.getInstance(), MediaDatabase.getInstance());
                }
            }
        }
        return MediaStateManager.instance;
    }

    private MediaStateManager(MediaFileCache logger, FileLocator storage, MediaDirectories mediaDirs, StorageUtils storageState,
            MediaDatabase mediaDatabase) {
        this.logger = logger;
        this.storage = storage;
        this.mediaDirs = mediaDirs;
        this.storageState = storageState;
        this.mediaDatabase = mediaDatabase;
    }

    /**
     * Unmounted storage makes the call a no-op. The refreshed flag guards the one-time work, so
     * later calls only reinitialize storage. The scan runs only when the cache reports needsScan
     * and FeatureFlags.level is at most 2.
     */
    public final void refreshMediaState() {
        if (!this.storageState.unmounted) {
            if (!this.storageState.readOnly) {
                this.storage.initialize();
                if (!this.refreshed) {
                    this.refreshed = true;
                    Log.i("media-state-manager/refresh-media-state/writable-media");
                    if (this.logger.needsScan && (FeatureFlags.level <= 2)) {
                        this.logger.scan(true, false, false, true, null, null);
                    }
                    final MediaDirectories mediaDirs = this.mediaDirs;
                    // Lazily create the directory creator once, then run it.
                    if (mediaDirs.directoryCreator == null) {
                        synchronized (mediaDirs) {
                            if (mediaDirs.directoryCreator == null) {
                                mediaDirs.directoryCreator = new MediaDirectories.DirectoryCreator(mediaDirs.config.baseDir);
                            }
                        }
                    }
                    mediaDirs.directoryCreator.createDirectories();
                }
            }
            SettingsGoogleDrive.onMediaStateRefreshed();
            // Clears the flag only when it is set, so a call with nothing to refresh writes
            // nothing.
            if (this.mediaDatabase.needsRefresh()) {
                this.mediaDatabase.setNeedsRefresh(false);
            }
            final StorageUtils storageState = this.storageState;
            AsyncExecutor.execute(new StorageStateLogger(storageState));
        }
    }
}
