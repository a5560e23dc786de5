/*
 * A single process-wide table from media file to its upload task, reached through the UploadIndex
 * interface; get and set are synchronized so upload threads can share it.
 */
package com.mivevia;

import com.mivevia.media.upload.MediaTask;
import com.lanvedor.MediaData;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The media files in transfer: each file's upload task.
 */
public final class MediaCache implements UploadIndex {
    public static final MediaCache INSTANCE = new MediaCache();

    /**
     * Keys are compared by identity, so only the same MediaData object finds its task, not an
     * equal copy.
     */
    private final Map<MediaData, MediaTask> tasks = new IdentityHashMap<>();

    private MediaCache() {
    }

    @Override
    public synchronized MediaTask getTask(MediaData mediaData) {
        return this.tasks.get(mediaData);
    }

    @Override
    public synchronized void setTask(MediaData mediaData, MediaTask task) {
        // A null task clears the entry instead of storing null.
        if (task == null) {
            this.tasks.remove(mediaData);
        } else {
            this.tasks.put(mediaData, task);
        }
    }

    /** The gallery selection the file was picked in: none, as no picker in the build registers one. */
    public GallerySelection find(MediaData mediaData) {
        return null;
    }
}
