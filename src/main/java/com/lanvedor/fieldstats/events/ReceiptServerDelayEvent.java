/*
 * A single event with the delay and the message and media types.
 */
package com.lanvedor.fieldstats.events;

/**
 * Logged when the server's receipt for a sent message arrives: the delay since the message's time.
 */
public final class ReceiptServerDelayEvent {
    public long delay;
    public long messageType;
    /**
     * mediaType and mediaFlag are boxed, so they can be null, which logs as "null" and differs
     * from 0 or false.
     */
    public Integer mediaType;
    public Boolean mediaFlag;
    public boolean captionEmpty;
}
