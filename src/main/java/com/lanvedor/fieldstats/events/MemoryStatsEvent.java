/*
 * Four doubles taken from the process memory figures, 0 until set.
 */
package com.lanvedor.fieldstats.events;

/**
 * The process memory use, logged when the app goes to the background.
 */
public final class MemoryStatsEvent {
    public double totalPss;
    public double totalPrivateDirty;
    public double totalSharedDirty;
    public double uptimeSeconds;
}
