/*
 * Extends TranscodeResult with what TranscodeFactory reads from a video. It always reports success
 * and holds the source file rather than a newly written one.
 */
package com.mivevia.media.transcode;

import java.io.File;

/** A video ready to send: its file, duration in seconds and thumbnail (JPEG bytes, or null). */
public final class VideoTranscodeResult extends TranscodeResult {
    public final int duration;
    public final byte[] thumbnail;

    public VideoTranscodeResult(File file, int duration, byte[] thumbnail) {
        super(true, file);
        this.duration = duration;
        this.thumbnail = thumbnail;
    }
}
