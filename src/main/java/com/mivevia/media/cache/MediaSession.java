/*
 * Holds one media transfer session: its id, byte media type, queue, binder, a transcode result set
 * later, and a SessionStats built from the given FieldStats. The two getters read the mutable
 * fields under the session's monitor.
 */
package com.mivevia.media.cache;

import com.mivevia.MediaQueue;
import com.mivevia.media.resume.MessageBinder;
import com.mivevia.media.transcode.TranscodeResult;
import com.lanvedor.fieldstats.FieldStats;

public final class MediaSession {
    public final long id;
    public final byte mediaType;
    public final SessionStats stats;
    public TranscodeResult transcoder;
    public MediaQueue queue;
    public final MessageBinder binder;

    public MediaSession(FieldStats fieldStats, long id, byte mediaType, MediaQueue queue, MessageBinder binder) {
        this.id = id;
        this.mediaType = mediaType;
        this.queue = queue;
        this.stats = new SessionStats(fieldStats);
        // The byte widens with its sign, so a media type of -1 tags the event as -1L.
        this.stats.event.mediaType = (long) mediaType;
        this.binder = binder;
    }

    public final synchronized MediaQueue getQueue() {
        return this.queue;
    }

    public final synchronized TranscodeResult getTranscoder() {
        return this.transcoder;
    }
}
