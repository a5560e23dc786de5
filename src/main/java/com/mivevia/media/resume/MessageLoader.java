/*
 * Retries an upload: it logs and stops once the result's failure count reaches the cap, and
 * otherwise re-enqueues the same queue and transfer with the media job manager.
 */
package com.mivevia.media.resume;

import com.mivevia.media.MediaJobManager;
import com.lanvedor.util.Log;

/** A retried upload failed again: it is queued once more, up to three failures. */
public final class MessageLoader implements Runnable {
    private static final int MAX_FAILURES = 3;
    private final ResultProcessor processor;
    private final UploadResult result;

    public MessageLoader(ResultProcessor processor, UploadResult result) {
        this.processor = processor;
        this.result = result;
    }

    @Override
    public void run() {
        // With the cap at 3, failure counts 0 to 2 are retried and 3 or more give up.
        if (this.result.retryState.failureCount >= MAX_FAILURES) {
            Log.i("mediaupload/retry/giving up " + this.result.task.queue.describe());
            return;
        }
        MediaJobManager.getInstance().enqueueMediaUpload(this.result.task.queue, this.result.task.transfer, null);
    }
}
