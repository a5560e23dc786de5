/*
 * Wraps a cursor whose rows follow the message reader's column order, and turns the current row
 * into a Message2 through MessageStore.readMessage, using the jid given at construction.
 */
package com.mivevia.data;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.mivevia.protocol.Message2;

/** A cursor over message rows (in the message reader's column order) that reads its row as a message. */
public final class MediaCursor extends CursorWrapper {
    private final MessageStore messageStore;
    private final String jid;

    public MediaCursor(MessageStore messageStore, String jid, Cursor cursor) {
        super(cursor);
        this.messageStore = messageStore;
        this.jid = jid;
    }

    /**
     * Reads the row the cursor is positioned on, so the caller must move the cursor first.
     */
    public final Message2 getMessage() {
        return messageStore.readMessage(getWrappedCursor(), jid);
    }
}
