/*
 * Process-wide index of running downloads, which MediaDownloadTask fills on construction and
 * empties on cancel.
 */
package com.mivevia;

import com.lanvedor.MediaData;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The running media downloads, by the media they fetch.
 */
public final class MediaDownloadManager {
    private static final MediaDownloadManager INSTANCE = new MediaDownloadManager();
    /**
     * Identity keys mean only the very MediaData object finds its task; the synchronized wrapper
     * lets download threads and the UI use it at the same time.
     */
    final Map<MediaData, MediaDownloadTask> tasks = Collections.synchronizedMap(new IdentityHashMap<MediaData, MediaDownloadTask>());

    public static MediaDownloadManager getInstance() {
        return INSTANCE;
    }

    /** The running download of this media, or null. */
    public MediaDownloadTask getTask(MediaData mediaData) {
        return this.tasks.get(mediaData);
    }
}
