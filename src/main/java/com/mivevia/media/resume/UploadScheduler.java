/*
 * Queues uploads and hands them out one at a time. add puts a task at the back of the waiting
 * list, next moves the front task into the running map wrapped in a ResumableUpload, and remove
 * drops a task from either collection. Every method is synchronized on the scheduler, so the two
 * collections always change together. Because next answers null while anything runs, the finished
 * task must be removed before the next one can start.
 */
package com.mivevia.media.resume;

import com.mivevia.media.upload.MediaTask;
import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The uploads waiting and running: one runs at a time, the others wait in order. */
public final class UploadScheduler {
    private final ResumeChecker resumeChecker;
    private final List<MediaTask> waiting = new ArrayList<>();
    /**
     * Filled only by next, which adds only when the map is empty, so it holds at most one entry.
     */
    private final Map<MediaTask, ResumableUpload> running = new LinkedHashMap<>();

    public UploadScheduler(ResumeChecker resumeChecker) {
        this.resumeChecker = resumeChecker;
    }

    public synchronized void add(MediaTask task) {
        this.waiting.add(task);
    }

    /** The next upload to start, or null while one runs or none waits. */
    public synchronized ResumableUpload next() {
        // Example: one task running and two waiting gives null; once the running task is removed,
        // the next call starts the older of the two waiting ones.
        if (!this.running.isEmpty() || this.waiting.isEmpty()) {
            return null;
        }
        MediaTask task = this.waiting.remove(0);
        ResumableUpload upload = new ResumableUpload(task, this.resumeChecker);
        this.running.put(task, upload);
        return upload;
    }

    public synchronized void remove(MediaTask task) {
        // Both removals run because a task may be in either collection; removing it where it is
        // absent changes nothing.
        this.waiting.remove(task);
        this.running.remove(task);
    }

    public synchronized ResumableUpload find(MediaTask task) {
        return this.running.get(task);
    }

    /**
     * Waiting tasks are searched before running ones, and the answer is true at the first task
     * whose queue holds the message.
     */
    public synchronized boolean isQueued(Message2 message) {
        for (MediaTask task : this.waiting) {
            if (task.queue.contains(message)) {
                return true;
            }
        }
        for (MediaTask task : this.running.keySet()) {
            if (task.queue.contains(message)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized String toString() {
        return "[waiting:" + this.waiting.size() + " running:" + this.running.size() + "]";
    }
}
