/*
 * Flushable that releases a PreDrawQueue's waiting updates once, passing each the queue's last
 * pre-draw time.
 */
package com.mivevia.predraw;

import com.lanvedor.util.Preconditions;

final class QueueFlusher implements Flushable {
    private final PreDrawQueue owner;

    QueueFlusher(PreDrawQueue preDrawQueue) {
        this.owner = preDrawQueue;
    }

    @Override // com.mivevia.predraw.Flushable
    public final boolean flush() {
        PreDrawQueue preDrawQueue = this.owner;
        Preconditions.checkMainThread();
        // The flushed flag makes repeat calls do nothing and also makes the pre-draw listener
        // detach; both paths return true.
        if (!preDrawQueue.flushed) {
            preDrawQueue.flushed = true;
            for (PreDrawQueue.PendingUpdate pendingUpdate : preDrawQueue.pending) {
                pendingUpdate.notifyUpdate(preDrawQueue.lastDrawTime);
            }
            preDrawQueue.pending.clear();
            return true;
        }
        return true;
    }
}
