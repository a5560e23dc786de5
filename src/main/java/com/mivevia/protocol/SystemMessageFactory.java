/*
 * Makes system messages by taking a plain message from the MessageFactory singleton and
 * overwriting its fields. The participants list is assigned by reference, not copied.
 */
package com.mivevia.protocol;

import java.util.List;

/**
 * Makes the chats' system messages.
 */
public final class SystemMessageFactory {
    /**
     * A group's creation notice: status 6, action (the message's size) 2 for a group being created,
     * 3 for one that could not be; the subject as its text, the participants as its mentions.
     */
    public Message2 createGroupMessage(String groupJid, long timestamp, int action, String subject, List<String> participants) {
        // The fields assigned below replace whatever the factory set for status, size, timestamp,
        // text and mentions.
        Message2 m = MessageFactory.getInstance().createMessage(groupJid, null, 0);
        m.status = 6;
        m.mediaSize = action;
        m.timestamp = timestamp;
        m.setData(subject);
        m.mentionedJids = participants;
        return m;
    }
}
