/*
 * Wraps a cursor of a chat's media rows and turns the current row into a Message2 through
 * MessageStore. Callers move with moveToPosition and then read with getCurrent.
 */
package com.mivevia;

import android.database.ContentObserver;
import android.database.Cursor;

import com.mivevia.data.MessageStore;
import com.mivevia.protocol.Message2;

/** A chat's media rows as messages; the wrapped cursor is swapped on requery. */
public final class MediaMessageCursor {
    private final MessageStore messageStore;
    private final String jid;
    public Cursor wrappedCursor;
    /**
     * The last position asked for, kept even when the move fails; -1 before any move.
     */
    public int position = -1;

    public MediaMessageCursor(MessageStore messageStore, String jid, Cursor cursor) {
        this.messageStore = messageStore;
        this.jid = jid;
        this.wrappedCursor = cursor;
    }

    public final boolean moveToPosition(int position) {
        this.position = position;
        return this.wrappedCursor.moveToPosition(position);
    }

    /** The message of the current row. */
    public final Message2 getCurrent() {
        // Reads whatever row the wrapped cursor is on, so moveToPosition must come first.
        return this.messageStore.readMessage(this.wrappedCursor, this.jid);
    }

    public final int getCount() {
        return this.wrappedCursor.getCount();
    }

    public final void registerContentObserver(ContentObserver observer) {
        // Observers attach to the cursor held at the time of the call, not to one swapped in
        // later.
        this.wrappedCursor.registerContentObserver(observer);
    }

    public final void unregisterContentObserver(ContentObserver observer) {
        this.wrappedCursor.unregisterContentObserver(observer);
    }

    public final void close() {
        this.wrappedCursor.close();
    }
}
