/*
 * Holds transcode jobs between submission and a pool thread. add appends a job and wakes waiters,
 * take blocks until a job exists, and cancel marks and removes matching jobs, all under the
 * loader's lock.
 */
package com.mivevia.media.transcode;

import java.util.ArrayDeque;
import java.util.Iterator;

/** The transcode jobs waiting for a thread, first in first out; a cancelled job is taken out. */
public final class MessageLoader {
    private final ArrayDeque<TranscodeJob> jobs = new ArrayDeque<>();

    public synchronized void add(TranscodeJob job) {
        this.jobs.add(job);
        // notifyAll wakes every waiting taker; each one rechecks the empty test in its loop, so
        // only as many takers as there are jobs go on.
        notifyAll();
    }

    public synchronized void cancel(long jobId) {
        for (Iterator<TranscodeJob> iterator = this.jobs.iterator(); iterator.hasNext(); ) {
            TranscodeJob job = iterator.next();
            // Every queued job with this id is marked and removed, not just the first; a job
            // already taken by a thread is no longer in the deque and is left as it is.
            if (job.jobId == jobId) {
                job.cancelled = true;
                iterator.remove();
            }
        }
    }

    /** Waits for the next job. */
    public synchronized TranscodeJob take() throws InterruptedException {
        while (this.jobs.isEmpty()) {
            wait();
        }
        return this.jobs.poll();
    }
}
