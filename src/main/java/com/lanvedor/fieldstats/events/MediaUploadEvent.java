/*
 * Outcome, size, phase timings and connection details of one upload. Timing and count fields are
 * primitive longs, 0 when unset. The text fields (hostName, ip, exception, url) are null until set
 * and log as "null".
 */
package com.lanvedor.fieldstats.events;

/**
 * One media upload: its outcome and how long each phase took.
 */
public final class MediaUploadEvent {
    public boolean isManual;
    public long mediaType;
    public boolean isForward;
    public long uploadResult;
    public long uploadRetry;
    public double mediaSize;
    public long totalUploadTime;
    public long userVisibleTime;
    public long resumeCheckTime;
    public long uploadResumePoint;
    public long requestIqTime;
    public long uploadResponseWaitTime;
    public long networkUploadTime;
    public long connectTime;
    public boolean transcoded;
    public boolean cdnUpload;
    public boolean isStreamingUpload;
    public long bytesSent;
    public String hostName;
    public long mmsVersion;
    public long connectionType;
    public long uploadMode;
    public boolean isConnectionReused;
    public long routeSelectionDelay;
    public String ip;
    public String exception;
    public String url;
}
