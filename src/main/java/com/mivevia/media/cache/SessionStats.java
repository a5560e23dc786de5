/*
 * Per-session transfer statistics: a MediaTransferEvent that starts unsuccessful, start and end
 * times that read -1 until set, and two shared Interval constants.
 */
package com.mivevia.media.cache;

import com.mivevia.perf.Interval;
import com.lanvedor.fieldstats.FieldStats;
import com.lanvedor.fieldstats.events.MediaTransferEvent;

public final class SessionStats {
    public static final Interval LARGE_INTERVAL = new Interval(20, 200);
    public static final Interval SMALL_INTERVAL = new Interval(1, 10);
    public final FieldStats fieldStats;
    public final MediaTransferEvent event;
    public long startTime = -1;
    public long endTime = -1;

    /**
     * Package-private, so only classes in this package, such as MediaSession, can create one.
     */
    SessionStats(FieldStats fieldStats) {
        this.fieldStats = fieldStats;
        this.event = new MediaTransferEvent();
        this.event.success = false;
    }
}
