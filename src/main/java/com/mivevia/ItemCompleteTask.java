/*
 * Runnable that PendingQueue.drainReady posts after it dispatches a message; on the executor's
 * thread it hands that same message to the owning manager's messageSender.
 */
package com.mivevia;

import com.mivevia.protocol.Message2;

final class ItemCompleteTask implements Runnable {
    private final PendingSendManager.PendingQueue queue;
    private final Message2 message;

    private ItemCompleteTask(final PendingSendManager.PendingQueue queue, final Message2 message) {
        this.queue = queue;
        this.message = message;
    }

    public static Runnable create(final PendingSendManager.PendingQueue queue, final Message2 message) {
        return new ItemCompleteTask(queue, message);
    }

    @Override
    public final void run() {
        this.queue.manager.messageSender.send(this.message);
    }
}
