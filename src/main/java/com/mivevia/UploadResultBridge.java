/*
 * Upload callback that hands each result to MediaUploadQueue.onUploadFinished with the wrapped
 * listener, so the queue updates its scheduler and index before that listener runs.
 */
package com.mivevia;

import com.mivevia.media.resume.UploadResult;
import com.mivevia.media.upload.MediaTask;

public final class UploadResultBridge implements MediaTask.Callback {
    private final MediaUploadQueue owner;
    private final MediaTask.Callback listener;

    public UploadResultBridge(final MediaUploadQueue owner, final MediaTask.Callback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onResult(final UploadResult result) {
        this.owner.onUploadFinished(result, this.listener);
    }
}
