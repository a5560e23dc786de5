/*
 * Runnable that PendingQueue.markReady posts for a message that was never pending; on the
 * executor's thread it hands that message to the owning manager's messageSender.
 */
package com.mivevia;

import com.mivevia.protocol.Message2;

final class ItemDispatchTask implements Runnable {
    private final PendingSendManager.PendingQueue queue;
    private final Message2 message;

    private ItemDispatchTask(final PendingSendManager.PendingQueue queue, final Message2 message) {
        this.queue = queue;
        this.message = message;
    }

    public static Runnable create(final PendingSendManager.PendingQueue queue, final Message2 message) {
        return new ItemDispatchTask(queue, message);
    }

    @Override
    public final void run() {
        this.queue.manager.messageSender.send(this.message);
    }
}
