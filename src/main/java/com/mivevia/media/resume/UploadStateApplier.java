package com.mivevia.media.resume;

import com.mivevia.MediaQueue;
import com.mivevia.protocol.Message2;

/** After any upload's end: each message's row is rewritten with its media as it now stands. */
public final class UploadStateApplier implements MediaQueue.Callback {
    private final ResultProcessor processor;

    public UploadStateApplier(ResultProcessor processor, int uploadState, UploadResult result) {
        this.processor = processor;
    }

    @Override
    public void onMessage(Message2 message) {
        this.processor.stateStore.updateMessage(message, -1);
    }
}
