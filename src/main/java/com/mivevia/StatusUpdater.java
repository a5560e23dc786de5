package com.mivevia;

import com.mivevia.jobqueue.JobManager;

/**
 * Runs profile changes in the background, one after another.
 */
public final class StatusUpdater {
    public void submit(Runnable change) {
        JobManager.getInstance().addJob(change);
    }
}
