/*
 * Collects the timings and outcome fields of one upload. The boxed fields stay null until
 * measured, and the Long getters return null when a value is missing or out of order. The getters
 * further down turn those nulls into 0 for the stats event.
 */
package com.mivevia;

import android.os.SystemClock;

public final class UploadMetrics {
    public long finishAt;
    public Long responseAt;
    public Long prepareAt;
    public Long uploadStart;
    public Long uploadEnd;
    public Boolean succeeded;
    public String host;
    public Long retryCount;
    public Long sizeBytes;
    public Long beginAt;
    public Long endAt;
    public Long startedAt;
    public String route;
    public Long attempts;
    public Long queuedAt;
    public final int type;
    public long createdAt;
    public boolean cancelled;
    public boolean retryable;

    public UploadMetrics(boolean retryable) {
        this.retryable = retryable;
        this.type = 0;
    }

    public final Long getResponseAt() {
        // Negative values count as unmeasured and read as null.
        if (this.responseAt == null || this.responseAt < 0L) {
            return null;
        }
        return this.responseAt;
    }

    public final Long getUploadDuration() {
        // Null unless both ends are set and the end is after the start, e.g. start 1000 and end
        // 1600 give 600, while equal times give null.
        if (this.uploadStart == null || this.uploadEnd == null || this.uploadEnd <= this.uploadStart) {
            return null;
        }
        return this.uploadEnd - this.uploadStart;
    }

    public final Long getPrepareDuration() {
        // Measured from startedAt to prepareAt with the same rule as getUploadDuration.
        if (this.startedAt == null || this.prepareAt == null || this.prepareAt <= this.startedAt) {
            return null;
        }
        return this.prepareAt - this.startedAt;
    }

    public final Long getStartLatency() {
        if (this.retryCount == null || this.retryCount < 0L) {
            return null;
        }
        return this.retryCount;
    }

    public final Long getEndLatency() {
        if (this.sizeBytes == null || this.sizeBytes < 0L) {
            return null;
        }
        return this.sizeBytes;
    }

    public final long getElapsedMillis() {
        // A createdAt of 0 or less means not started and yields -1. Otherwise the result is uptime
        // milliseconds since creation, so createdAt must come from SystemClock.uptimeMillis.
        if (this.createdAt > 0L) {
            return SystemClock.uptimeMillis() - this.createdAt;
        }
        return -1L;
    }

    public final long getTotalDuration() {
        // -1 when either bound is missing, e.g. beginAt 200 and endAt 950 give 750.
        if (this.beginAt != null && this.endAt != null) {
            return this.endAt - this.beginAt;
        }
        return -1L;
    }

    // What the upload's stats event reads besides the times above: where it resumed, the route's
    // wait, the connect time, the server's address and the failure. Unmeasured reads 0 (or null).
    public long uploadResumePoint;
    public boolean mms4Enabled;
    public long connectionType;
    public long uploadMode;
    public boolean connectionReused;
    public String ip;
    public String exception;
    public long routeSelectionDelay;
    public long connectTime;

    public final long getResumeCheckTime() {
        // Zero when the prepare duration is null.
        Long duration = getPrepareDuration();
        return duration == null ? 0L : duration;
    }

    public final long getNetworkUploadTime() {
        Long duration = getUploadDuration();
        return duration == null ? 0L : duration;
    }

    public final long getUploadResponseWaitTime() {
        Long wait = getResponseAt();
        return wait == null ? 0L : wait;
    }

    public final long getRequestIqTime() {
        return this.routeSelectionDelay;
    }

    public final long getRouteSelectionDelay() {
        return this.routeSelectionDelay;
    }

    public final long getConnectTime() {
        return this.connectTime;
    }
}
