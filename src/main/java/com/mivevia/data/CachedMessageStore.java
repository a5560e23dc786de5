package com.mivevia.data;

import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.mivevia.MediaDownloadTask;
import com.mivevia.MentionSerializer;
import com.mivevia.FileLocator;
import com.mivevia.protocol.Message2;
import com.lanvedor.MediaData;
import com.lanvedor.util.Log;
import com.lanvedor.util.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CachedMessageStore
{
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built store.
     */
    private static volatile CachedMessageStore instance;
    private final ChatCache chats;
    private final FileLocator mediaFiles;
    private final StatusList groups;
    private final PaymentDataStore participants;
    /**
     * Comes from MessageRepository2's cache. It is the first place findCachedMessage looks, and
     * readMessage also uses it as the lock that guards its final check-then-put.
     */
    private final MessageCache pendingMessages;
    private final Map<Message2.MessageKey, Message2> messagesByKey;
    public final DatabaseHelper database;
    /**
     * Read side of the lock owned by DataEvents, so every query here runs while other holders of
     * the same lock cannot take its write side.
     */
    public final ReentrantReadWriteLock.ReadLock readLock;
    
    private CachedMessageStore(final ChatCache chatCache, final FileLocator mediaFileResolver, final StatusList chatStore, final MessageRepository2 messageRepository2, final DataEvents dataEvents, final PaymentDataStore paymentDataStore) {
        this.chats = chatCache;
        this.mediaFiles = mediaFileResolver;
        this.groups = chatStore;
        this.participants = paymentDataStore;
        this.pendingMessages = messageRepository2.cache;
        this.messagesByKey = messageRepository2.liveMessages;
        this.database = dataEvents.databaseHelper;
        this.readLock = dataEvents.lock.readLock();
    }
    
    public static CachedMessageStore getInstance() {
        if (CachedMessageStore.instance == null) {
            synchronized (CachedMessageStore.class) {
                if (CachedMessageStore.instance == null) {
                    CachedMessageStore.instance = new CachedMessageStore(ChatCache.INSTANCE, FileLocator.getInstance(), StatusList.getInstance(), MessageRepository2.getInstance(), DataEvents.getInstance(), PaymentDataStore.getInstance());
                }
            }
        }
        return CachedMessageStore.instance;
    }
    
    /**
     * Column indices follow the SELECT order the queries in this class and CallLogStore share: 0
     * key_from_me, 1 key_id, 4 data, 8 media_wa_type, 13 media_duration, 17 thumb_image, 19
     * raw_data, 24 mentioned_jids, 29 payment_transaction_id, 30 _id. Any query fed here must keep
     * that order.
     */
    public static void fillMessage(final CachedMessageStore cachedMessageStore, final Cursor cursor, final Message2 message2) {
        message2.mediaWaType = (byte)cursor.getInt(8);
        // For these media_wa_type values, a non-null raw_data blob wins over the text data column,
        // and dataType 1 marks the message as holding binary data.
        if (message2.mediaWaType == 1 || message2.mediaWaType == 5 || message2.mediaWaType == 3 || message2.mediaWaType == 2 || message2.mediaWaType == 9 || message2.mediaWaType == 13 || message2.mediaWaType == 14 || message2.mediaWaType == 12 || message2.mediaWaType == 16 || message2.mediaWaType == 20) {
            final byte[] blob = cursor.getBlob(19);
            if (blob != null) {
                message2.setRawData(blob);
                message2.dataType = 1;
            }
            else {
                message2.setData(cursor.getString(4));
            }
        }
        else {
            message2.setData(cursor.getString(4));
        }
        // When dataType is 0 and no text was read, the data becomes an empty string instead of
        // null.
        if (message2.dataType == 0 && message2.getData() == null) {
            message2.setData("");
        }
        message2.rowId = cursor.getLong(30);
        // needs_push is stored as an int, and only the value 2 maps to true.
        message2.needsPush = (cursor.getInt(3) == 2);
        message2.status = cursor.getInt(2);
        message2.timestamp = cursor.getLong(5);
        message2.mediaUrl = cursor.getString(6);
        message2.mediaMimeType = cursor.getString(7);
        message2.mediaSize = cursor.getLong(9);
        message2.mediaName = cursor.getString(10);
        message2.mediaCaption = cursor.getString(11);
        message2.mediaHash = cursor.getString(12);
        message2.mediaEncHash = cursor.getString(28);
        // Column 13 does double duty: it is read as a page count for type 9 and as a duration for
        // every other type.
        if (message2.mediaWaType == 9) {
            message2.pageCount = cursor.getInt(13);
        }
        else {
            message2.mediaDuration = cursor.getInt(13);
        }
        message2.origin = cursor.getInt(14);
        message2.latitude = cursor.getDouble(15);
        message2.longitude = cursor.getDouble(16);
        message2.remoteResource = cursor.getString(18);
        message2.recipientCount = cursor.getInt(20);
        message2.participantHash = cursor.getString(21);
        message2.starred = (cursor.getInt(22) == 1);
        message2.quotedRowId = cursor.getLong(23);
        message2.setMulticastId(cursor.getString(25));
        message2.editVersion = cursor.getInt(26);
        message2.receiptServerTimestamp = cursor.getLong(27);
        // A null mentioned_jids column leaves mentionedJids untouched rather than clearing it.
        final String string = cursor.getString(24);
        if (string != null) {
            message2.mentionedJids = MentionSerializer.deserialize(string);
        }
        message2.paymentTransactionId = cursor.getString(29);
        // The transaction is fetched from the PaymentDataStore only for a non-empty id, using the
        // message key and that id.
        if (!TextUtils.isEmpty(message2.paymentTransactionId)) {
            message2.paymentTransaction = cachedMessageStore.participants.getTransaction(message2.key, message2.paymentTransactionId);
        }
        // thumb_image holds a Java-serialized object. A null column clears mediaData, and anything
        // else is deserialized.
        final byte[] blob2 = cursor.getBlob(17);
        if (blob2 == null) {
            message2.mediaData = null;
        }
        else {
            try (final ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(blob2))) {
                message2.mediaData = objectInputStream.readObject();
            }
            catch (IOException | ClassNotFoundException ex) {
                Log.e("CachedMessageStore/fillMessage", ex);
                // After a failed read, any non-zero type still gets an empty MediaData so later
                // code finds an object. Type 0 gets no replacement.
                if (message2.mediaWaType != 0) {
                    message2.mediaData = new MediaData();
                }
            }
            // Only a MediaData result has its file path re-resolved. Other deserialized objects
            // are kept as they are.
            if (message2.mediaData instanceof MediaData) {
                cachedMessageStore.fixMediaFile(Preconditions.checkNotEmpty(message2.getMediaData()));
            }
        }
    }
    
    /**
     * Leaves a null file alone. A relative path is resolved through the FileLocator. An absolute
     * path under the external storage directory is kept as is. An absolute path elsewhere is
     * re-rooted at the fixed marker substring: if the marker starts at index 12, the tail from
     * index 12 on is resolved again. An index of 0 or -1 leaves the path unchanged.
     */
    private void fixMediaFile(final MediaData mediaData) {
        if (mediaData.file == null) {
            return;
        }
        if (!mediaData.file.isAbsolute()) {
            mediaData.file = this.mediaFiles.resolve(mediaData.file.getPath());
        }
        else if (!mediaData.file.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            final int index = mediaData.file.getAbsolutePath().indexOf("Media/WhatsApp ");
            if (index > 0) {
                mediaData.file = this.mediaFiles.resolve(mediaData.file.getAbsolutePath().substring(index));
            }
        }
    }
    
    /**
     * Looks in a fixed order and stops at the first hit: the pending cache, MediaDownloadTask, the
     * chat's last message, the live-message map, then the group's last message when group infos
     * are loaded. It returns null when none of them holds the key.
     */
    private Message2 findCachedMessage(final Message2.MessageKey key) {
        Message2 message2 = this.pendingMessages.get2(key);
        if (message2 == null && (message2 = MediaDownloadTask.findMessage(key)) == null) {
            final ChatInfo chatInfo = this.chats.chats.get(key.remoteJid);
            if (chatInfo != null && chatInfo.lastMessage != null && key.equals(chatInfo.lastMessage.key)) {
                message2 = chatInfo.lastMessage;
            }
            if (message2 == null) {
                message2 = this.messagesByKey.get(key);
                if (message2 == null && this.groups.groupInfos != null) {
                    final GroupInfo groupInfo = this.groups.groupInfos.get(key.remoteJid);
                    if (groupInfo != null && groupInfo.lastMessage != null && key.equals(groupInfo.lastMessage.key)) {
                        message2 = groupInfo.lastMessage;
                    }
                }
            }
        }
        return message2;
    }
    
    /**
     * The SQL keeps a row only if the chat's newest deleted_chat_jobs entry does not cover it.
     * That means its _id is above deleted_message_id (default 1), or it is starred and above
     * deleted_starred_message_id, or a category list exists that lacks the row's quoted
     * media_wa_type. IFNULL(..., 0) drops rows where that test is null.
     */
    public final Message2 getMessage(final long rowId) {
        this.readLock.lock();
        try {
            final Cursor rawQuery = this.database.getReadableDatabase().rawQuery("SELECT key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, _id, key_remote_jid FROM messages WHERE _id=? AND IFNULL((messages._id>IFNULL((SELECT deleted_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1), 1) OR (messages._id>IFNULL((SELECT deleted_starred_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1), 1) AND messages.starred=1) OR ((SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1) IS NOT NULL AND (SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=messages.key_remote_jid ORDER BY _id DESC LIMIT 1) NOT LIKE '%\"'|| messages.media_wa_type ||'\"%')), 0)", new String[] { String.valueOf(rowId) });
            if (rawQuery != null) {
                final int columnIndex = rawQuery.getColumnIndex("key_remote_jid");
                try {
                    // Only the last row is used. No row, or no cursor, ends in a null result.
                    if (rawQuery.moveToLast()) {
                        // readMessage runs while this read lock is still held and takes it again
                        // for a quoted message. That nesting works because the read lock is
                        // reentrant.
                        return this.readMessage(rawQuery, rawQuery.getString(columnIndex), false);
                    }
                }
                finally {
                    rawQuery.close();
                }
            }
            else {
                Log.e("CachedMessageStore/getmessage no cursor!");
            }
        }
        finally {
            this.readLock.unlock();
        }
        return null;
    }
    
    /**
     * s is the remote jid used for the key. When b is true, rows that isPushable marks as removed
     * are still returned.
     */
    public final Message2 readMessage(final Cursor cursor, final String s, final boolean b) {
        if (cursor == null || s == null) {
            return null;
        }
        // A one-column cursor is taken to hold only an _id, so the full row is fetched again by
        // id.
        if (cursor.getColumnCount() == 1) {
            return this.getMessage(cursor.getLong(0));
        }
        final String keyId = cursor.getString(1);
        // A null key_id, or "-1", is treated as no message and gives null.
        if (keyId == null || keyId.equals("-1")) {
            Log.w("CachedMessageStore/getmsg/id is null or no messages for jid=" + s);
            return null;
        }
        final Message2.MessageKey messageKey = new Message2.MessageKey(s, cursor.getInt(0) == 1, keyId);
        final Message2 cachedMessage = this.findCachedMessage(messageKey);
        if (cachedMessage != null) {
            return cachedMessage;
        }
        final Message2 message2 = new Message2(messageKey);
        fillMessage(this, cursor, message2);
        if (this.isPushable(message2) && !b) {
            return null;
        }
        // The quote is read from messages_quotes by its row id with no deletion filter in the SQL.
        // isPushable then drops it regardless of b, and a dropped quote leaves quotedMessage null.
        if (message2.quotedRowId != 0L) {
            final long quotedRowId = message2.quotedRowId;
            Message2 quotedMessage = null;
            this.readLock.lock();
            try {
                final Cursor rawQuery = this.database.getReadableDatabase().rawQuery("SELECT key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, _id, key_remote_jid FROM messages_quotes WHERE _id=?", new String[] { String.valueOf(quotedRowId) });
                if (rawQuery != null) {
                    try {
                        if (rawQuery.moveToLast()) {
                            final String quotedKeyId = rawQuery.getString(1);
                            final int keyFromMe = rawQuery.getInt(0);
                            final String remoteJid = rawQuery.getString(rawQuery.getColumnIndex("key_remote_jid"));
                            final Message2 quoted = new Message2(new Message2.MessageKey(remoteJid, keyFromMe == 1, quotedKeyId));
                            fillMessage(this, rawQuery, quoted);
                            if (!this.isPushable(quoted)) {
                                quotedMessage = quoted;
                            }
                        }
                        else {
                            Log.w("CachedMessageStore/getquoted no quote");
                        }
                    }
                    finally {
                        rawQuery.close();
                    }
                }
                else {
                    Log.e("CachedMessageStore/getquoted no cursor!");
                }
            }
            finally {
                this.readLock.unlock();
            }
            message2.quotedMessage = quotedMessage;
        }
        // The caches are checked again under the pendingMessages lock because another thread may
        // have cached the same key while this row was being built. The first object stored wins,
        // so all callers share one instance. The quoted message itself is never cached.
        synchronized (this.pendingMessages) {
            final Message2 cachedMessage2 = this.findCachedMessage(messageKey);
            if (cachedMessage2 == null) {
                this.pendingMessages.put(message2.key, message2);
                return message2;
            }
            return cachedMessage2;
        }
    }
    
    /**
     * Returns the cached object before touching the database. Otherwise it queries by jid,
     * direction and id, returning null for a null key or when no row is found.
     */
    public final Message2 getMessageByKey(final Message2.MessageKey key) {
        if (key == null) {
            return null;
        }
        this.readLock.lock();
        try {
            final Message2 cachedMessage = this.findCachedMessage(key);
            if (cachedMessage != null) {
                return cachedMessage;
            }
            // The bind arguments are the jid, fromMe as "1" or "0", and the id, then the jid four
            // more times for the deletion subselects. This SELECT has no key_remote_jid column, so
            // readMessage gets the jid from the key instead.
            final Cursor rawQuery = this.database.getReadableDatabase().rawQuery("SELECT key_from_me, key_id, status, needs_push, data, timestamp, media_url, media_mime_type, media_wa_type, media_size, media_name, media_caption, media_hash, media_duration, origin, latitude, longitude, thumb_image, remote_resource, raw_data, recipient_count, participant_hash, starred, quoted_row_id, mentioned_jids, multicast_id, edit_version, receipt_server_timestamp, media_enc_hash, payment_transaction_id, _id FROM messages WHERE key_remote_jid=? AND key_from_me=? AND key_id=? AND IFNULL((messages._id>IFNULL((SELECT deleted_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1), 1) OR (messages._id>IFNULL((SELECT deleted_starred_message_id FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1), 1) AND messages.starred=1) OR ((SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1) IS NOT NULL AND (SELECT deleted_chat_jobs.deleted_message_categories FROM deleted_chat_jobs WHERE deleted_chat_jobs.key_remote_jid=? ORDER BY _id DESC LIMIT 1) NOT LIKE '%\"'|| messages.media_wa_type ||'\"%')), 0)", new String[] { key.remoteJid, String.valueOf(key.fromMe ? 1 : 0), key.id, key.remoteJid, key.remoteJid, key.remoteJid, key.remoteJid });
            if (rawQuery != null) {
                try {
                    if (rawQuery.moveToLast()) {
                        return this.readMessage(rawQuery, key.remoteJid, false);
                    }
                    return null;
                }
                finally {
                    rawQuery.close();
                }
            }
            Log.e("CachedMessageStore/getmessage no cursor!");
        }
        finally {
            this.readLock.unlock();
        }
        return null;
    }
    
    public final MediaData parseMediaData(final byte[] array) {
        if (array == null) {
            return null;
        }
        MediaData mediaData = null;
        ObjectInputStream objectInputStream = null;
        try {
            final Object object;
            try (final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array)) {
                objectInputStream = new ObjectInputStream(byteArrayInputStream);
                object = objectInputStream.readObject();
            }
            if (object instanceof MediaData) {
                mediaData = Preconditions.checkNotEmpty((MediaData)object);
                this.fixMediaFile(mediaData);
            }
        }
        catch (IOException | ClassNotFoundException ex) {
            Log.e("CachedMessageStore/getMessageMediaData", ex);
        }
        finally {
            // The ObjectInputStream is closed here, on its own, because the try-with-resources
            // block only closes the underlying byte stream.
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                }
                catch (IOException ex) {
                    Log.e("CachedMessageStore/getMessageMediaData", ex);
                }
            }
        }
        return mediaData;
    }
    
    /**
     * True means the row counts as removed by the chat's deletion markers, and media_wa_type 8
     * never does. Example: deleted id 100 and a non-starred row 150 gives false. Row 50 falls
     * through to the category check. A starred row 50 against a starred marker of 40 gives false.
     * Without a ChatInfo the starred marker is -1.
     */
    public final boolean isPushable(final Message2 message2) {
        if (message2.mediaWaType == 8) {
            return false;
        }
        if (message2.starred || message2.rowId > this.chats.getDeletedMessageId(message2.key.remoteJid)) {
            if (!message2.starred) {
                return false;
            }
            final ChatInfo starredChatInfo = this.chats.chats.get(message2.key.remoteJid);
            if (message2.rowId > (starredChatInfo == null ? -1L : starredChatInfo.deletedStarredMessageId)) {
                return false;
            }
        }
        final ChatInfo chatInfo = this.chats.chats.get(message2.key.remoteJid);
        final String categories = chatInfo == null ? null : chatInfo.deletedMessageCategories;
        // Without deleted categories every message type counts as deleted
        return categories == null || categories.contains("\"" + (int)message2.mediaWaType + "\"");
    }
}
