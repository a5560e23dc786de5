/*
 * One instance, made when the class loads, holds a volatile scan-request flag, so a write on one
 * thread is seen on others. scan ignores all its arguments and only clears the flag.
 */
package com.lanvedor.util.cache;

/**
 * The process's cache of media files, handed to the media download and storage code.
 */
public final class MediaFileCache {
    private static final MediaFileCache instance = new MediaFileCache();
    /** A scan of the media files is asked for; nothing in this build asks. */
    public volatile boolean needsScan;

    public static MediaFileCache getInstance() {
        return instance;
    }

    private MediaFileCache() {
    }

    /**
     * Scans the media files again. MediaStateManager runs it only at FeatureFlags.level 2 or less,
     * which this build is not, so it only takes the request back.
     */
    public void scan(boolean force, boolean images, boolean videos, boolean audio, Object from, Object listener) {
        this.needsScan = false;
    }
}
