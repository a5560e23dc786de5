/*
 * Process-wide counters of the messages sent and of the replies among them, held in atomic
 * integers so that concurrent calls don't lose increments.
 */
package com.mivevia;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the messages sent, and of them the replies.
 */
public final class MessageCounter {
    private static final MessageCounter instance = new MessageCounter();
    public final AtomicInteger sent = new AtomicInteger();
    public final AtomicInteger replies = new AtomicInteger();

    public static MessageCounter getInstance() {
        return instance;
    }

    public void onMessageSent(boolean reply) {
        sent.incrementAndGet();
        if (reply) {
            replies.incrementAndGet();
        }
    }
}
