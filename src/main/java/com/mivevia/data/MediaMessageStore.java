/*
 * Holds the column list shared by the media, document and link queries, and reads a chat's media
 * rows in that order with _id appended. Callers read the rows through the message reader and take
 * the row id from the last column.
 */
package com.mivevia.data;

import android.database.Cursor;

/** Reads, in the message reader's column order, a chat's media messages (images, audio, video, documents, GIFs), newest first. */
public final class MediaMessageStore {
    /** The message reader's columns, in its order; the row id follows them. */
    static final String MESSAGE_COLUMNS = "key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id";
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile MediaMessageStore instance;
    private MediaMessageStore() {
    }

    public static MediaMessageStore getInstance() {
        if (instance == null) {
            synchronized (MediaMessageStore.class) {
                if (instance == null) {
                    instance = new MediaMessageStore();
                }
            }
        }
        return instance;
    }

    public final Cursor getMediaCursor(String jid) {
        // Only types 1, 2, 3, 9 and 13 are listed. Rows are ordered by _id rather than timestamp,
        // unlike the document and link queries.
        return MessageStore.getInstance().databaseHelper.getReadableDatabase().rawQuery(
                "SELECT " + MESSAGE_COLUMNS + ", _id"
                        + " FROM messages WHERE key_remote_jid=? AND media_wa_type IN (1, 2, 3, 9, 13) ORDER BY _id DESC",
                new String[]{jid});
    }
}
