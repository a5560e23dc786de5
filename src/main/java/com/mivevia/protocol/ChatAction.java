/*
 * Mutable data holder with public fields and no logic. The long timestamp fields read as 0 when
 * never set.
 */
package com.mivevia.protocol;

/**
 * A linked browser's chat action on jid. type: 1 read/unread, 2 clear, 3 archive, 4 unarchive,
 * 5 mute, 6 unmute, 7 delete messages, 8 clear messages, 9 delete chat, 11 pin, 12 unpin. lastKey
 * is the chat's last message as the browser saw it; keys the messages meant.
 */
public final class ChatAction {
    public String jid;
    public int type;
    public Message2.MessageKey[] keys;
    public Message2.MessageKey lastKey;
    public boolean read;
    public long muteExpiration;
    public long muteTimestamp;
    public long pinTimestamp;
}
