/*
 * Immutable bundle of a chat jid, two chat records named old and new, and a chat status; both
 * records are kept as given and never compared here.
 */
package com.mivevia.messaging;

public final class ChatUpdateBundle {
    public final String chatJid;
    public final com.mivevia.protocol.ChatRecord oldRecord;
    public final com.mivevia.protocol.ChatRecord newRecord;
    public final com.mivevia.protocol.ChatStatus status;

    public ChatUpdateBundle(String chatJid, com.mivevia.protocol.ChatRecord oldRecord, com.mivevia.protocol.ChatRecord newRecord, com.mivevia.protocol.ChatStatus status) {
        this.chatJid = chatJid;
        this.oldRecord = oldRecord;
        this.newRecord = newRecord;
        this.status = status;
    }
}
