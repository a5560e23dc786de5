/*
 * Shared state of one media download, written through synchronized setters and read by the player.
 * notifyPlaybackReady sets playbackReady and calls notifyAll, so threads waiting on this object's
 * monitor wake once enough is on disk.
 */
package com.mivevia.streamdownload;

import java.io.File;

/**
 * What a running media download shares with its player: 0 connecting, 1 connected,
 * 2 downloading, 3 done; the bytes on disk; the resume state; a pending seek; and whether enough
 * is on disk to start playing.
 */
public final class DownloadState {
    private final byte mediaType;
    public final ByteCounter seekRequest = new ByteCounter();
    public int state;
    public long restoredBytes;
    public long downloadedBytes;
    public File resumeFile;
    public ResumeState resumeState;
    public boolean playbackReady;

    public DownloadState(byte mediaType) {
        this.mediaType = mediaType;
    }

    public byte getMediaType() {
        return this.mediaType;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    public synchronized void setResumeState(File resumeFile, ResumeState resumeState) {
        this.resumeFile = resumeFile;
        this.resumeState = resumeState;
    }

    public synchronized void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    /** Wakes a player waiting on this state. */
    public synchronized void notifyPlaybackReady() {
        // The flag is set before notifyAll, so a waiter that rechecks it after waking sees true.
        this.playbackReady = true;
        notifyAll();
    }
}
