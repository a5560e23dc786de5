/*
 * Lets TranscodeFactory's task report an outcome together with the id of the job it came from.
 */
package com.mivevia.media.transcode;

/** Hears the end of a transcode job. */
public interface TranscodeCallback {
    void onTranscodeResult(TranscodeResult result, long jobId);
}
