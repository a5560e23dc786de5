/*
 * Base outcome type: TranscodeFactory builds a plain instance for failures and for pass-through
 * media, and uses the subclasses for images and videos.
 */
package com.mivevia.media.transcode;

import java.io.File;

/** A transcode's outcome: success and the file it wrote (null when it wrote none). */
public class TranscodeResult {
    public final boolean success;
    public final File file;

    public TranscodeResult(boolean success, File file) {
        this.success = success;
        this.file = file;
    }
}
