/*
 * Loads a chat's messages through MessageStore and returns them as a list, or picks the newest
 * ones from that list. getMessages is the only database path. The two last-message helpers build
 * the full list and scan it from the end, so each call reads the whole chat.
 */
package com.mivevia.data;

import android.database.Cursor;

import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a chat's messages from the message store.
 */
public final class MessageLookup {
    /** The chat's visible messages, oldest first. */
    public List<Message2> getMessages(String jid) {
        MessageStore store = MessageStore.getInstance();
        ArrayList<Message2> messages = new ArrayList<>();
        // try-with-resources closes the cursor even when readMessage throws partway through.
        try (Cursor cursor = store.loadMessages(jid, 1L, Integer.MAX_VALUE).cursor) {
            // Walking from the last row back to the first reverses the cursor's order, which is
            // what makes the list oldest first. On an empty cursor moveToLast is false, so the
            // list stays empty.
            for (boolean row = cursor.moveToLast(); row; row = cursor.moveToPrevious()) {
                messages.add(store.readMessage(cursor, jid));
            }
        }
        return messages;
    }

    public Message2 getLastMessage(String jid) {
        List<Message2> messages = getMessages(jid);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The newest message that isn't a system notice. */
    public Message2 getLastRealMessage(String jid) {
        List<Message2> messages = getMessages(jid);
        for (int i = messages.size() - 1; i >= 0; i--) {
            // Status 6 marks a system notice, the same value PlaintextMessages gives its notices.
            // If every message is a notice, the result is null.
            if (messages.get(i).status != 6) {
                return messages.get(i);
            }
        }
        return null;
    }
}
