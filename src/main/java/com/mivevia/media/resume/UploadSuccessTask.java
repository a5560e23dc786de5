/*
 * Runs after a retried upload succeeds. For every message in the task's queue it clears the retry
 * flag on the message's media and then writes the message back through the processor's state
 * store.
 */
package com.mivevia.media.resume;

import com.mivevia.protocol.Message2;
import com.lanvedor.MediaData;

/** A retried upload went through: its messages are no longer marked for retry. */
public final class UploadSuccessTask implements Runnable {
    private final ResultProcessor processor;
    private final UploadResult result;

    public UploadSuccessTask(ResultProcessor processor, UploadResult result) {
        this.processor = processor;
        this.result = result;
    }

    @Override
    public void run() {
        for (Message2 message : this.result.task.queue.getMessages()) {
            MediaData mediaData = message.getMediaData();
            // A message without media data skips the flag but is still written back to the store.
            if (mediaData != null) {
                mediaData.uploadRetry = false;
            }
            this.processor.stateStore.updateMessage(message, -1);
        }
    }
}
