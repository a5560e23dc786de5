/*
 * Keeps one shared single-thread executor. Jobs run one at a time, in the order they were added,
 * off the caller's thread, so a job that blocks delays every later one.
 */
package com.mivevia.jobqueue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's background jobs one after another, in the order they were added.
 */
public final class JobManager {
    private static final JobManager instance = new JobManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static JobManager getInstance() {
        return instance;
    }

    public void addJob(Runnable job) {
        this.executor.execute(job);
    }
}
