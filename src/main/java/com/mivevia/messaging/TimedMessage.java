/*
 * Immutable record tying a chat jid and a long timestamp to a protocol request, each stored as
 * given.
 */
package com.mivevia.messaging;

public final class TimedMessage {
    public final String jid;
    public final long timestamp;
    public final com.mivevia.protocol.ProtocolRequest message;

    public TimedMessage(String jid, long timestamp, com.mivevia.protocol.ProtocolRequest message) {
        this.jid = jid;
        this.timestamp = timestamp;
        this.message = message;
    }
}
