/*
 * Two numeric fields, logged as they stand, 0 when unset.
 */
package com.lanvedor.fieldstats.events;

/**
 * Logged when the status tab opens.
 */
public final class FieldStatsTabEvent {
    public long sessionId;
    public long openSource;
}
