/*
 * Counters of one download, set by the downloading code and logged by reflection. They are zero or
 * false until set.
 */
package com.lanvedor.fieldstats.events;

/**
 * Counters of one streamed media download.
 */
public final class DownloadStats {
    public long streamMode;
    public boolean resumed;
    public long mediaSize;
    public long initialDownloadedBytes;
    public long hashMismatchChunk;
    public boolean streamCheckFailed;
    public long streamCheckChunk;
    public long seekCount;
}
