package com.mivevia.media.upload;

import com.mivevia.MediaQueue;
import com.mivevia.UploadMetrics;
import com.mivevia.media.resume.MessageBinder;
import com.mivevia.media.resume.UploadResult;

/**
 * Base for queued transfer work. Subclasses report their kind through getType, which is 0 here.
 */
public class MediaTask {
    public final Callback callback;
    public final long jobId;
    public final MediaQueue queue;
    public final MessageBinder transfer;
    public final UploadMetrics throttle;
    public boolean paused;

    public interface Callback {
        void onResult(UploadResult result);
    }

    /**
     * The task is added to the queue before any subclass constructor runs, so subclass fields are
     * still unset at that point.
     */
    public MediaTask(MediaQueue queue, Callback callback, MessageBinder binder, long jobId) {
        this.jobId = jobId;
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

    /** Stops the task before its upload starts; false when it was stopped already. */
    public boolean cancel() {
        if (this.transfer.cancelled) {
            return false;
        }
        this.transfer.cancelled = true;
        return true;
    }

    /** A sent message's upload (not a reupload): its message waits in the pending sends. */
    public boolean isPendingSend() {
        return !this.transfer.reupload;
    }

    /**
     * True once either this task's binder or the whole queue has been cancelled.
     */
    public final boolean isStopped() {
        return this.transfer.cancelled || this.queue.isCancelled();
    }
}
