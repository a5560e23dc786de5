/*
 * Five numeric fields, logged as they stand, 0 when unset.
 */
package com.lanvedor.fieldstats.events;

/**
 * A status message seen in the status tab.
 */
public final class FieldStatsMessageEvent {
    public long sessionId;
    public long messageType;
    public long position;
    public long messageStatus;
    public long origin;
}
