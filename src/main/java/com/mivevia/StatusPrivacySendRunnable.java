/*
 * Resets status privacy in StatusPrivacyActivity's store to mode 0 with no list, then queues a
 * SendStatusPrivacyListJob carrying the same 0 and nulls.
 */
package com.mivevia;

import com.mivevia.jobqueue.job.SendStatusPrivacyListJob;

public final class StatusPrivacySendRunnable implements Runnable
{
    private final StatusPrivacyActivity activity;
    
    public StatusPrivacySendRunnable(final StatusPrivacyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        final StatusPrivacyActivity statusPrivacyActivity = this.activity;
        // The local store is updated before the job is queued, so both hold the same value.
        statusPrivacyActivity.statusPrivacyStore.setStatusPrivacy(0, null);
        statusPrivacyActivity.jobManager.addJob(new SendStatusPrivacyListJob(0, null, null));
    }
}
