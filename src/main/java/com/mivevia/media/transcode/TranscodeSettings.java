/*
 * Provides one shared, eagerly created settings object whose fixed values TranscodeFactory reads
 * for subsampling, scaling and JPEG quality.
 */
package com.mivevia.media.transcode;

/** How images are re-encoded before upload: the longest edge in pixels and the JPEG quality. */
public final class TranscodeSettings {
    private static final TranscodeSettings instance = new TranscodeSettings();
    public final int maxImageEdge = 1600;
    public final int imageQuality = 80;

    public static TranscodeSettings getInstance() {
        return instance;
    }
}
