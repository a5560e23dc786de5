/*
 * Immutable record of an outgoing message: the account, the message key, the data bytes, a count,
 * a timestamp and an ephemeral flag, all supplied by the caller.
 */
package com.mivevia.messaging;

import com.mivevia.protocol.MediaInfo;
import com.mivevia.protocol.Message2.MessageKey;
import com.mivevia.protocol.StanzaKey;

public final class OutgoingRecord {
    public final StanzaKey account;
    public final MessageKey key;
    public final byte[] data;
    public final int count;
    public final long timestamp;
    public final boolean ephemeral;
    public final byte[] salt;
    public final byte[] signature;
    public final byte version;
    public final MediaInfo mediaInfo;

    public OutgoingRecord(StanzaKey account, MessageKey key, byte[] data, int count, long timestamp, boolean ephemeral) {
        this.account = account;
        this.key = key;
        this.data = data;
        this.count = count;
        this.timestamp = timestamp;
        this.ephemeral = ephemeral;
        // The only constructor fixes salt, signature and mediaInfo to null and version to 5, so
        // these four fields are the same in every instance.
        this.salt = null;
        this.signature = null;
        this.version = 5;
        this.mediaInfo = null;
    }
}
