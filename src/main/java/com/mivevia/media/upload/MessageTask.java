/*
 * A media task of type 1 that carries a message and a name, and keeps the inherited canRetry of
 * true.
 */
package com.mivevia.media.upload;

import com.mivevia.MediaQueue;
import com.mivevia.media.resume.MessageBinder;
import com.mivevia.protocol.Message2;
import com.lanvedor.util.Preconditions;

public final class MessageTask extends MediaTask {
    public final Message2 message;
    public final String name;

    public MessageTask(Callback callback, MediaQueue queue, Message2 message, MessageBinder binder, String name, long createdAt) {
        super(queue, callback, binder, createdAt);
        // The queue must report state 1; otherwise construction fails after the task has already
        // been added to the queue.
        Preconditions.checkState(queue.getState() == 1);
        this.name = name;
        this.message = message;
    }

    @Override
    public final int getType() {
        return 1;
    }
}
