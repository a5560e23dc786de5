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
    private final MessageStore messageStore;

    private LinkMessageStore(MessageStore messageStore) {
        this.messageStore = messageStore;
    }

    public static LinkMessageStore getInstance() {
        if (instance == null) {
            synchronized (LinkMessageStore.class) {
                if (instance == null) {
                    instance = new LinkMessageStore(MessageStore.getInstance());
                }
            }
        }
        return instance;
    }

    public final Cursor queryLinks(String jid, String query, CancellationSignal cancellationSignal) {
        String sql = "SELECT key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, messages._id, link_index"
                + " FROM messages_links JOIN messages ON messages._id = messages_links.message_row_id"
                + " WHERE messages_links.key_remote_jid=?";
        String[] args;
        if (TextUtils.isEmpty(query)) {
            args = new String[]{jid};
        } else {
            sql += " AND (data LIKE ? OR media_caption LIKE ?)";
            String like = "%" + query + "%";
            args = new String[]{jid, like, like};
        }
        sql += " ORDER BY timestamp DESC, messages._id DESC, link_index";
        return this.messageStore.databaseHelper.getReadableDatabase().rawQuery(sql, args,
                cancellationSignal == null ? null : (android.os.CancellationSignal) cancellationSignal.getCancellationSignalObject());
    }
}
