package com.lanvedor.util.cache;

/**
 * The process's cache of media files, handed to the media download and storage code.
 */
public final class MediaFileCache {
    private static final MediaFileCache instance = new MediaFileCache();

    public static MediaFileCache getInstance() {
        return instance;
    }

    private MediaFileCache() {
    }
}
