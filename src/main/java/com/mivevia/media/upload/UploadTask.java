/*
 * A media task of type 3 tied to a message key and a file path. It is the only task type shown
 * that overrides canRetry, and it returns false.
 */
package com.mivevia.media.upload;

import com.mivevia.MediaQueue;
import com.mivevia.media.resume.MessageBinder;
import com.mivevia.protocol.Message2;
import com.lanvedor.util.Preconditions;

public final class UploadTask extends MediaTask {
    public final Message2.MessageKey messageKey;
    public final String path;

    public UploadTask(Callback callback, MediaQueue queue, MessageBinder binder, Message2.MessageKey messageKey, String path, long createdAt) {
        super(queue, callback, binder, createdAt);
        // Same state-1 requirement on the queue as the other task subclasses.
        Preconditions.checkState(queue.getState() == 1);
        this.messageKey = messageKey;
        this.path = path;
    }

    @Override
    public final int getType() {
        return 3;
    }

    @Override
    public final boolean canRetry() {
        return false;
    }
}
