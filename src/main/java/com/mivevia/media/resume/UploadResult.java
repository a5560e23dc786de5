/*
 * Carries the outcome of one upload from the code that ran it to the code that acts on it. The
 * task is fixed at construction, and the public fields are filled in as the transfer proceeds and
 * read once it ends.
 */
package com.mivevia.media.resume;

import com.mivevia.media.upload.MediaTask;
import com.mivevia.protocol.ContactManager;

/**
 * How an upload ended. resultCode 0 is success (completed once the server holds the whole file;
 * dedup when it held it already, so nothing was sent), 1 a failed transfer, 13 a job that was no
 * longer there. response is the server's answer.
 */
public final class UploadResult {
    public final MediaTask task;
    /**
     * Boxed, so it stays null until some outcome has been set.
     */
    public Integer resultCode;
    public boolean cancelled;
    public boolean completed;
    public boolean dedup;
    public int failureReason;
    public boolean streamingUpload;
    public long bytesSent;
    public RetryState retryState;
    public ContactManager response;
    public String status;

    public UploadResult(MediaTask task) {
        this.task = task;
    }

    /**
     * Reads through to the task on every call, so a task with a changed type is reflected here.
     */
    public Integer getType() {
        return this.task.getType();
    }

    /** The tries of an upload that is retried by itself. */
    public static final class RetryState {
        public int failureCount;
    }
}
