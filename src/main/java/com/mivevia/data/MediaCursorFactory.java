/*
 * Builds a single query over messages of media type 9 and runs it on the store's readable
 * database. Search text is bound as LIKE patterns, and a support-library CancellationSignal is
 * unwrapped for the call.
 */
package com.mivevia.data;

import android.database.Cursor;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;

/**
 * Reads a chat's documents (media type 9), in the message reader's column order, newest first; a
 * search keeps those whose name or caption holds it.
 */
public final class MediaCursorFactory {
    public static volatile MediaCursorFactory instance;
    public MediaCursorFactory() {
    }

    public final Cursor query(String jid, String query, CancellationSignal cancellationSignal) {
        String sql = "SELECT " + MediaMessageStore.MESSAGE_COLUMNS + ", _id"
                + " FROM messages WHERE key_remote_jid=? AND media_wa_type=9";
        String[] args;
        if (TextUtils.isEmpty(query)) {
            args = new String[]{jid};
        } else {
            // A null name or caption simply fails to match. Any % or _ in query still acts as a
            // LIKE wildcard.
            sql += " AND (media_name LIKE ? OR media_caption LIKE ?)";
            String like = "%" + query + "%";
            args = new String[]{jid, like, like};
        }
        // Ties on timestamp fall back to _id, so rows sharing a timestamp keep a stable
        // newest-first order.
        sql += " ORDER BY timestamp DESC, _id DESC";
        return MessageStore.getInstance().databaseHelper.getReadableDatabase().rawQuery(sql, args,
                cancellationSignal == null ? null : (android.os.CancellationSignal) cancellationSignal.getCancellationSignalObject());
    }
}
