/*
 * Carries one FieldStats reference, set once in the constructor and never changed.
 */
package com.mivevia;

import com.lanvedor.fieldstats.FieldStats;

/** What a transcode job reports to: the field stats of its executor. */
public final class TranscodeContext {
    public final FieldStats fieldStats;

    public TranscodeContext(FieldStats fieldStats) {
        this.fieldStats = fieldStats;
    }
}
