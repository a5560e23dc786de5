/*
 * Builds one query joining messages_links to messages and runs it on the store's readable
 * database. A search adds bound LIKE patterns over data and media_caption. A support-library
 * CancellationSignal is unwrapped so the query can be cancelled. Callers read the first columns
 * with the message reader and take link_index from the last column.
 */
package com.mivevia.data;

import android.database.Cursor;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;

/**
 * Reads a chat's links (messages_links, one row a link of a message) with their messages, in the
 * message reader's column order plus "link_index", newest first (the time buckets need time order); a search keeps the messages whose
 * text or caption holds it.
 */
public final class LinkMessageStore {
    private static volatile LinkMessageStore instance;
    private LinkMessageStore() {
    }

    public static LinkMessageStore getInstance() {
        if (instance == null) {
            synchronized (LinkMessageStore.class) {
                if (instance == null) {
                    instance = new LinkMessageStore();
                }
            }
        }
        return instance;
    }

    public final Cursor queryLinks(String jid, String query, CancellationSignal cancellationSignal) {
        // _id, then link_index, follow the reader's columns, so link_index is the last column. A
        // message with several links yields one row per link.
        String sql = "SELECT " + MediaMessageStore.MESSAGE_COLUMNS + ", messages._id, link_index"
                + " FROM messages_links JOIN messages ON messages._id = messages_links.message_row_id"
                + " WHERE messages_links.key_remote_jid=?";
        String[] args;
        if (TextUtils.isEmpty(query)) {
            args = new String[]{jid};
        } else {
            // The search text is a bound argument, but any % or _ it contains still acts as a LIKE
            // wildcard.
            sql += " AND (data LIKE ? OR media_caption LIKE ?)";
            String like = "%" + query + "%";
            args = new String[]{jid, like, like};
        }
        // Ties on timestamp are broken by _id, and the links of one message keep their index
        // order.
        sql += " ORDER BY timestamp DESC, messages._id DESC, link_index";
        // The support signal is unwrapped to the platform one; a null signal means the query
        // cannot be cancelled.
        return MessageStore.getInstance().databaseHelper.getReadableDatabase().rawQuery(sql, args,
                cancellationSignal == null ? null : (android.os.CancellationSignal) cancellationSignal.getCancellationSignalObject());
    }
}
