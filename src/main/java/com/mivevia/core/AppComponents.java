/*
 * Holds one lazily built, process-wide instance whose caches live as long as the process.
 */
package com.mivevia.core;

/**
 * App-wide caches kept in memory.
 */
public final class AppComponents {
    private static volatile AppComponents instance;
    /**
     * Sticker file bytes by sticker id, up to 4 MiB.
     */
    public final MemoryCache stickerCache = new MemoryCache(4 * 1024 * 1024);

    private AppComponents() {
    }

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock once the instance
     * exists.
     */
    public static AppComponents getInstance() {
        if (instance == null) {
            synchronized (AppComponents.class) {
                if (instance == null) {
                    instance = new AppComponents();
                }
            }
        }
        return instance;
    }
}
