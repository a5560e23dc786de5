/*
 * Extends the general result with what the image path of TranscodeFactory measures. It always
 * reports success, because failures use the plain TranscodeResult.
 */
package com.mivevia.media.transcode;

import java.io.File;

/** A re-encoded image: its size, its thumbnail (JPEG bytes) and where a face was found (-1: none). */
public final class ImageTranscodeResult extends TranscodeResult {
    public final int width;
    public final int height;
    /**
     * Stored as passed in; TranscodeFactory makes it at most 100 pixels on its longest edge.
     */
    public final byte[] thumbnail;
    public final int faceX;
    public final int faceY;

    public ImageTranscodeResult(File file, int width, int height, byte[] thumbnail, int faceX, int faceY) {
        super(true, file);
        this.width = width;
        this.height = height;
        this.thumbnail = thumbnail;
        this.faceX = faceX;
        this.faceY = faceY;
    }
}
