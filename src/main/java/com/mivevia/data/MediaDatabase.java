/*
 * A single volatile flag shared across threads: a set on one thread is seen by the next read on
 * another, but a read followed by a set is not atomic.
 */
package com.mivevia.data;

/**
 * Whether the media rows must be read again; a refresh of the media state after storage is
 * mounted clears it.
 */
public final class MediaDatabase {
    private static final MediaDatabase instance = new MediaDatabase();
    private volatile boolean needsRefresh;

    public static MediaDatabase getInstance() {
        return instance;
    }

    private MediaDatabase() {
    }

    public boolean needsRefresh() {
        return this.needsRefresh;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }
}
