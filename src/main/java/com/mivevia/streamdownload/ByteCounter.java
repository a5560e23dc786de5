/*
 * Holds at most one pending seek, and takeSeekPosition reads and clears it under the lock, so each
 * request is taken once.
 */
package com.mivevia.streamdownload;

/**
 * A pending seek of a streaming download: the byte position the player asks for, -1 with none.
 */
public final class ByteCounter {
    public long seekPosition = -1L;

    /** Returns the pending position and clears it. */
    public synchronized long takeSeekPosition() {
        long position = this.seekPosition;
        this.seekPosition = -1L;
        return position;
    }
}
