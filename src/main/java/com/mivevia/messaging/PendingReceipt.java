/*
 * Immutable record of a message key, a jid, an attempt count and a timestamp; the constructor
 * accepts any values, including negative attempts, without checks.
 */
package com.mivevia.messaging;

public final class PendingReceipt {
    public final com.mivevia.protocol.Message2.MessageKey key;
    public final String jid;
    public final int attempts;
    public final long timestamp;

    public PendingReceipt(com.mivevia.protocol.Message2.MessageKey key, String jid, int attempts, long timestamp) {
        this.key = key;
        this.jid = jid;
        this.attempts = attempts;
        this.timestamp = timestamp;
    }
}
