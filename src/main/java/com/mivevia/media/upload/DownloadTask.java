/*
 * A media task of type 2 with its own volatile cancelled flag, which is readable across threads.
 */
package com.mivevia.media.upload;

import com.mivevia.MediaQueue;
import com.mivevia.media.resume.MessageBinder;
import com.lanvedor.util.Preconditions;

public final class DownloadTask extends MediaTask {
    public volatile boolean cancelled;

    public DownloadTask(Callback callback, MediaQueue queue, MessageBinder binder, long createdAt) {
        super(queue, callback, binder, createdAt);
        // Runs after the superclass constructor has already added this task to the queue.
        Preconditions.checkState(queue.getState() == 1);
    }

    @Override
    public final int getType() {
        return 2;
    }
}
