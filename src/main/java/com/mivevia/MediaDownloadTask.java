package com.mivevia;

/**
 * One media download. downloadMode: 0 asked for by the user, 1 automatic (only on a network safe
 * for it), 2 a prefetch of the first 256 KiB.
 */
public class MediaDownloadTask {
    public final int downloadMode;
    private volatile boolean cancelled;

    public enum DownloadResult {
        SUCCESS, CANCEL, PREFETCH_END, FAILED_GENERIC, FAILED_OUTPUT_STREAM, FAILED_INSUFFICIENT_SPACE,
        FAILED_HASH_MISMATCH
    }

    /** The CDN's metadata header and the host that answered. */
    public static final class DownloadMetadata {
        public final String metadata;
        public final String serverAddress;

        public DownloadMetadata(String metadata, String serverAddress) {
            this.metadata = metadata;
            this.serverAddress = serverAddress;
        }
    }

    public MediaDownloadTask(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    /** The media of the message is on this phone: downloaded and its file there. */
    public static boolean isMediaAvailable(com.mivevia.protocol.Message2 message) {
        com.lanvedor.MediaData data = message.getMediaData();
        return data != null && data.transferred && data.file != null && data.file.exists();
    }
}
