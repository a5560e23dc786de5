/*
 * Timer task for StatusFragment that reloads statuses when the next one expires and otherwise
 * reschedules itself.
 */
package com.mivevia;

public final class StatusRefreshRunnable implements Runnable
{
    private final StatusFragment fragment;
    
    public StatusRefreshRunnable(final StatusFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        final StatusFragment statusFragment = this.fragment;
        final long delay = statusFragment.statusStore.getTimeUntilNextExpiry();
        // 0 means an expiry is due now, so reload. A positive delay waits that long plus one
        // second, for example 5000 becomes 6000 ms. A negative value schedules nothing.
        if (delay == 0L) {
            statusFragment.statusLoader.reload();
        }
        else if (delay > 0L) {
            statusFragment.handler.postDelayed(statusFragment.refreshRunnable, 1000L + delay);
        }
    }
}
