/*
 * Carries everything a pool thread needs for one transcode. It is built by the submitter and read
 * by TranscodeFactory, and every field except cancelled is final.
 */
package com.mivevia.media.transcode;

import com.mivevia.MediaQueue;
import com.mivevia.TranscodeContext;

/**
 * One transcode: the queue whose file it converts (null for an optimistic job, whose file is
 * named by `name` until its queue comes), the callback, the job id and the media type.
 */
public final class TranscodeJob {
    public final MediaQueue queue;
    public final String name;
    public final TranscodeContext context;
    public final TranscodeCallback callback;
    public final long jobId;
    /**
     * Compared in TranscodeFactory against 1 for images and 3 or 13 for videos; any other value
     * passes the file through unchanged.
     */
    public final byte mediaType;
    public final boolean statusUpdate;
    /**
     * volatile so that a cancel made by MessageLoader on one thread is seen by the pool thread
     * that checks it in TranscodeFactory.transcode.
     */
    public volatile boolean cancelled;

    public TranscodeJob(MediaQueue queue, String name, TranscodeContext context, TranscodeCallback callback, long jobId, byte mediaType, boolean statusUpdate) {
        this.queue = queue;
        this.name = name;
        this.context = context;
        this.callback = callback;
        this.jobId = jobId;
        this.mediaType = mediaType;
        this.statusUpdate = statusUpdate;
    }
}
