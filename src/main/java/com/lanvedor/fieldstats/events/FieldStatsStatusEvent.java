/*
 * Two numeric fields, logged as they stand, 0 when unset.
 */
package com.lanvedor.fieldstats.events;

/**
 * An action taken in the status tab.
 */
public final class FieldStatsStatusEvent {
    public long sessionId;
    public long action;
}
