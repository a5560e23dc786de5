/*
 * A task tied to a message registers itself on construction in two places: a static map from
 * message key to message, and MediaDownloadManager's map from media to task. cancel sets a
 * volatile flag that the download can poll and removes both entries; until then findMessage finds
 * the message and pendingMessages lists it.
 */
package com.mivevia;

/**
 * One media download. downloadMode: 0 asked for by the user, 1 automatic (only on a network safe
 * for it), 2 a prefetch of the first 256 KiB.
 */
public class MediaDownloadTask {
    public final int downloadMode;
    /**
     * Volatile because cancel and isCancelled can run on different threads.
     */
    private volatile boolean cancelled;

    public enum DownloadResult {
        SUCCESS, CANCEL, PREFETCH_END, FAILED_GENERIC, FAILED_OUTPUT_STREAM, FAILED_INSUFFICIENT_SPACE,
        FAILED_HASH_MISMATCH, FAILED_DNS_LOOKUP, FAILED_TIMEOUT, FAILED_TOO_OLD, FAILED_CANNOT_RESUME,
        FAILED_INVALID_URL, FAILED_BAD_MEDIA
    }

    /** The messages whose media is being downloaded, by key, while their task runs. */
    private static final java.util.concurrent.ConcurrentHashMap<com.mivevia.protocol.Message2.MessageKey, com.mivevia.protocol.Message2> running = new java.util.concurrent.ConcurrentHashMap<>();
    private com.mivevia.protocol.Message2 message;
    /** What the download shares with a player that plays the media while it arrives. */
    public volatile com.mivevia.streamdownload.DownloadState streamingSource;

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

    /** A download of message's media: the message counts as pending until the task is cancelled. */
    public MediaDownloadTask(int downloadMode, com.mivevia.protocol.Message2 message) {
        this(downloadMode);
        this.message = message;
        // A second task for the same key replaces the message entry; there is one entry per key.
        running.put(message.key, message);
        if (message.getMediaData() != null) {
            MediaDownloadManager.getInstance().tasks.put(message.getMediaData(), this);
        }
    }

    public void cancel() {
        this.cancelled = true;
        if (this.message != null) {
            // Both removals only happen while the entry still holds this message or this task, so
            // cancelling an older task leaves a newer one for the same key or media registered.
            running.remove(this.message.key, this.message);
            MediaDownloadManager.getInstance().tasks.remove(this.message.getMediaData(), this);
        }
    }

    /** The message of a running download with this key, or null. */
    public static com.mivevia.protocol.Message2 findMessage(com.mivevia.protocol.Message2.MessageKey key) {
        return running.get(key);
    }

    public static java.util.Collection<com.mivevia.protocol.Message2> pendingMessages() {
        // A copy, so callers can iterate while tasks register or cancel.
        return new java.util.ArrayList<>(running.values());
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    /** The media of the message is on this phone: downloaded and its file there. */
    public static boolean isMediaAvailable(com.mivevia.protocol.Message2 message) {
        com.lanvedor.MediaData data = message.getMediaData();
        // The transferred flag alone is not enough: the file must also still exist on disk.
        return data != null && data.transferred && data.file != null && data.file.exists();
    }
}
