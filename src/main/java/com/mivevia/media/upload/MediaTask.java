package com.mivevia.media.upload;

import com.mivevia.MediaQueue;
import com.mivevia.UploadMetrics;
import com.mivevia.media.resume.MessageBinder;
import com.mivevia.media.resume.TransferResult;

/**
 * Base for queued transfer work. Subclasses report their kind through getType, which is 0 here.
 */
public class MediaTask {
    public final Callback callback;
    public final long createdAt;
    public final MediaQueue queue;
    public final MessageBinder transfer;
    public final UploadMetrics throttle;
    public boolean paused;

    public interface Callback {
        void onResult(TransferResult result);
    }

    /**
     * The task is added to the queue before any subclass constructor runs, so subclass fields are
     * still unset at that point.
     */
    public MediaTask(MediaQueue queue, Callback callback, MessageBinder binder, long createdAt) {
        this.createdAt = createdAt;
        this.queue = queue;
        this.callback = callback;
        this.transfer = binder;
        this.throttle = new UploadMetrics(binder.config);
        // Registers this task with its queue
        queue.add(this);
    }

    public boolean canRetry() {
        return true;
    }

    public int getType() {
        return 0;
    }

    /**
     * True once either this task's binder or the whole queue has been cancelled.
     */
    public final boolean isStopped() {
        return this.transfer.cancelled || this.queue.isCancelled();
    }
}
