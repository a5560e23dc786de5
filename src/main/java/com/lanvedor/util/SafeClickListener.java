/*
 * Keeps the time of the last accepted click for each listener instance and passes only accepted
 * clicks to onSafeClick.
 */
package com.lanvedor.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click and drops any further click that comes within
 * the next second, so a double tap does not run the action twice.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 1000L;
    /**
     * 0 means no click yet, so the first click always passes.
     */
    private long lastClickTime;

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // Measured from the last accepted click, since dropped clicks don't move it: of clicks at
        // 5000, 5800 and 6000 ms, the first and last run. elapsedRealtime ignores wall-clock
        // changes.
        if (this.lastClickTime != 0L && now - this.lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        this.lastClickTime = now;
        onSafeClick(view);
    }

    public abstract void onSafeClick(View view);
}
