/*
 * Immutable record of a message key, a chat jid, an int type and text, each stored as passed
 * without checks.
 */
package com.mivevia.messaging;

public final class KeyedMessage {
    public final com.mivevia.protocol.Message2.MessageKey key;
    public final String jid;
    public final int type;
    public final String text;

    public KeyedMessage(com.mivevia.protocol.Message2.MessageKey key, String jid, int type, String text) {
        this.key = key;
        this.jid = jid;
        this.type = type;
        this.text = text;
    }
}
