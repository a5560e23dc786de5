/*
 * Both methods fetch messages through a new MessageLookup and pass a list to MessageStore.setRead,
 * together with the read flag and the caller's notify value.
 */
package com.mivevia;

import android.content.Context;

import com.mivevia.data.MessageLookup;
import com.mivevia.data.MessageStore;
import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Marks a chat read up to a message, or unread.
 */
public final class ReadReceiptManager {
    public void markUnread(String jid, boolean notify) {
        // Only the chat's last message is flagged unread; a chat with no messages writes nothing.
        Message2 last = new MessageLookup().getLastMessage(jid);
        if (last != null) {
            MessageStore.getInstance().setRead(Collections.singletonList(last), false, notify);
        }
    }

    /** The chat's messages up to key are read; count is how many were unread. */
    public void markRead(Context context, String jid, boolean notify, Message2.MessageKey key, int count) {
        // Messages are gathered in lookup order up to and including the one whose key equals key;
        // if none matches (or key is null), every message of the chat is marked read.
        List<Message2> read = new ArrayList<>();
        for (Message2 m : new MessageLookup().getMessages(jid)) {
            read.add(m);
            if (m.key.equals(key)) {
                break;
            }
        }
        if (!read.isEmpty()) {
            MessageStore.getInstance().setRead(read, true, notify);
        }
    }
}
