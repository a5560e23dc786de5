/*
 * Links the chat screen to the message store: load reads a chat's rows into a list and hands it to
 * the callback on the calling thread, and addOutgoingText builds a new outgoing text, stores it,
 * and queues it with the pending-send manager. Both paths share only the store singleton.
 */
package com.mivevia;

import android.database.Cursor;

import com.mivevia.data.MessageStore;
import com.mivevia.protocol.Message2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads a chat's messages from the message store for the chat screen, and stores the texts it
 * sends there (status 0 until the server has them) and sends them through the session.
 */
public final class ContentLoader {
    public interface Callback {
        void onLoaded(LoadResult result, boolean z);
    }

    private final String jid;

    ContentLoader(String jid) {
        this.jid = jid;
    }

    final void load(Callback callback) {
        List<Message2> messages = new ArrayList<>();
        MessageStore store = MessageStore.getInstance();
        // The store's page comes newest first; the screen lists the oldest first.
        try (Cursor c = store.loadMessages(this.jid, 1L, Integer.MAX_VALUE).cursor) {
            // Walking from the last row back to the first reverses the page; an empty cursor makes
            // moveToLast false, so the callback gets an empty list.
            for (boolean row = c.moveToLast(); row; row = c.moveToPrevious()) {
                messages.add(store.getMessageFromCursor(c, this.jid));
            }
        }
        callback.onLoaded(new LoadResult(messages), true);
    }

    /** The message of that row, or null. */
    static Message2 loadMessage(long rowId) {
        return MessageStore.getInstance().getMessageById(rowId);
    }

    /** A text to the chat, quoting the message of quotedRowId unless that is 0. */
    static Message2 addOutgoingText(String jid, String text, long quotedRowId) {
        // A fresh random UUID becomes the key's id, with the from-me flag set, so every call makes
        // a distinct message.
        Message2 message = new Message2(new Message2.MessageKey(jid, true, UUID.randomUUID().toString()));
        message.setData(text);
        message.status = 0;
        message.needsPush = true;
        message.timestamp = System.currentTimeMillis();
        // the store keeps a copy of the quoted message (messages_quotes) and points quoted_row_id at it
        message.quotedMessage = quotedRowId == 0 ? null : loadMessage(quotedRowId);
        // the store keeps it in PendingMessageQueue until the server has it; a new session sends it again
        message.pendingInfo = jid;
        MessageStore.getInstance().addMessage(message);
        // out through the session, in the chat's order (behind its media still uploading)
        PendingSendManager.getInstance().addPending(message);
        // A text has no media still uploading, so it is marked ready right after it is queued.
        PendingSendManager.getInstance().markReady(message);
        return message;
    }
}
