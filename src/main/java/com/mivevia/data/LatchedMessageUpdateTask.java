/*
 * Applies a typed update to a message through the store's table and then counts down a latch, so a
 * waiting thread can block until this deferred update has finished.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

import java.util.concurrent.CountDownLatch;

public final class LatchedMessageUpdateTask implements Runnable {
    private final CountDownLatch latch;
    private final MessageStore messageStore;
    private final Message2 message;
    private final int type;

    public LatchedMessageUpdateTask(MessageStore messageStore, Message2 message, int type, CountDownLatch latch) {
        this.messageStore = messageStore;
        this.message = message;
        this.type = type;
        this.latch = latch;
    }

    @Override
    public final void run() {
        MessageStore messageStore = this.messageStore;
        Message2 message = this.message;
        int type = this.type;
        CountDownLatch latch = this.latch;
        messageStore.messageTable.update(message, type);
        // The countdown comes after the update, so a waiter resumes only once it is done. If
        // update throws, this line is not reached and the latch is not counted down.
        latch.countDown();
    }
}
