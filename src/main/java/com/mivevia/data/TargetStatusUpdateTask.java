/*
 * Records one recipient's receipt for an own message and folds it into that message's overall
 * status. It first updates memory by chat jid: status@broadcast only refreshes the chat, a
 * broadcast list advances the recipient's copy, other jids without "-" advance the message itself,
 * and jids containing "-" skip this step. Then, under the read lock, it stores the receipt's
 * timestamp in the messages or receipts table and recomputes the aggregate from ReceiptStore. On a
 * change it clears the cached entry, rewrites the message row, calls back and posts what 2;
 * otherwise it posts what 11.
 */
package com.mivevia.data;

import android.content.ContentValues;
import android.os.Message;

import com.mivevia.protocol.Message2;
import com.mivevia.protocol.MessageStatus;
import com.lanvedor.util.Log;
import com.lanvedor.util.ResultCallback;

import app.common.ui.util.PluralIds;

public final class TargetStatusUpdateTask implements Runnable {
    private final MessageStatusUpdater updater;
    private final Message2.MessageKey key;
    private final String jid;
    private final int status;
    private final long timestamp;
    private final ResultCallback callback;

    public TargetStatusUpdateTask(MessageStatusUpdater messageStatusUpdater, Message2.MessageKey messageKey, String jid, int status, long timestamp, ResultCallback resultCallback) {
        this.updater = messageStatusUpdater;
        this.key = messageKey;
        this.jid = jid;
        this.status = status;
        this.timestamp = timestamp;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        boolean changed = false;
        MessageStatusUpdater messageStatusUpdater = this.updater;
        Message2.MessageKey messageKey = this.key;
        String str = this.jid;
        int i = this.status;
        long j = this.timestamp;
        ResultCallback resultCallback = this.callback;
        // Only keys with fromMe set are accepted; any other key throws before the message is
        // loaded.
        if (!messageKey.fromMe) {
            throw new IllegalArgumentException(new StringBuffer("Message not from me ").append(messageKey).append(" ").append(str).toString());
        }
        Message2 messageByKey = messageStatusUpdater.messageQueue.getMessageByKey(messageKey);
        if (messageByKey == null) {
            Log.w(new StringBuffer("msgstore/updatetargetstatus/nosuchmessage: ").append(messageKey).toString());
            return;
        } else if (messageByKey.status == 6) {
            Log.w(new StringBuffer("msgstore/updatetargetstatus/invalidmessage: ").append(messageKey).toString());
            return;
        }
        // status@broadcast only refreshes the chat here; its status comes from the receipts
        // aggregate below.
        if ("status@broadcast".equals(messageByKey.key.remoteJid)) {
            messageStatusUpdater.chats.update(messageByKey, -1);
        } else if (PluralIds.isBroadcastJid(messageByKey.key.remoteJid)) {
            // broadcast lists keep a copy of the message per recipient
            Message2.MessageKey targetKey = new Message2.MessageKey(str, true, messageByKey.key.id);
            Message2 targetMessage = messageStatusUpdater.messageQueue.getMessageByKey(targetKey);
            if (targetMessage == null) {
                Log.w(new StringBuffer("msgstore/updatetargetstatus/nosuchmessage for broadcast: ").append(messageKey).append(" ").append(str).toString());
                return;
            }
            // The downgrade test uses the copy's own status, so each recipient advances
            // independently.
            if (MessageStatus.compare(targetMessage.status, i) >= 0) {
                Log.w(new StringBuffer("msgstore/updatetargetstatus/statusdowngrade: ").append(messageKey).append(" current:").append(messageByKey.status).append(" new:").append(i).toString());
                return;
            }
            targetMessage.status = i;
            messageStatusUpdater.chats.update(targetMessage, -1);
        } else if (!messageByKey.key.remoteJid.contains("-")) {
            if (MessageStatus.compare(messageByKey.status, i) >= 0) {
                Log.w(new StringBuffer("msgstore/updatetargetstatus/statusdowngrade: ").append(messageKey).append(" current:").append(messageByKey.status).append(" new:").append(i).toString());
                return;
            }
            messageByKey.status = i;
            messageStatusUpdater.chats.update(messageByKey, -1);
        }
        // The read lock spans every database write and is released in finally, including when an
        // unexpected status throws.
        messageStatusUpdater.readLock.lock();
        try {
            messageStatusUpdater.clock.prepare();
            ContentValues contentValues;
            String[] strArr;
            // Broadcast lists and other jids without "-" take this path; status@broadcast and jids
            // containing "-" use the receipts table below.
            if (!messageByKey.key.remoteJid.contains("-") && !"status@broadcast".equals(messageByKey.key.remoteJid)) {
                if (PluralIds.isBroadcastJid(messageByKey.key.remoteJid)) {
                    ReceiptStore.ReceiptEntry receiptEntry = messageStatusUpdater.receipts.getReceipts(messageByKey.key);
                    // Database writes happen only when the receipt entry reports a change; the
                    // aggregate is recomputed either way.
                    if (receiptEntry.update(str, i, j)) {
                        contentValues = new ContentValues(2);
                        if (i == 5) {
                            contentValues.put("receipt_device_timestamp", Long.valueOf(j));
                        } else if (i == 8) {
                            contentValues.put("played_device_timestamp", Long.valueOf(j));
                        } else if (i == 13) {
                            contentValues.put("read_device_timestamp", Long.valueOf(j));
                        } else {
                            // Only 5, 8 and 13 map to a timestamp column; any other incoming
                            // status throws here, after the in-memory status was already set.
                            throw new IllegalArgumentException(new StringBuffer("Unexpected status ").append(i).append(" for message ").append(messageByKey.key).append(" ").append(str).toString());
                        }
                        contentValues.put("status", Integer.valueOf(i));
                        // This row is the recipient's copy, keyed by the recipient jid rather than
                        // the list's.
                        strArr = new String[]{str, "1", messageByKey.key.id};
                        // Exactly one row is expected; zero or several are only logged.
                        if (messageStatusUpdater.database.getWritableDatabase().update("messages", contentValues, "key_remote_jid=? AND key_from_me=? AND key_id=?", strArr) != 1) {
                            Log.e(new StringBuffer("msgstore/updatemessagetargetstatusinbackground/update/failed ").append(messageByKey.key).append(" ").append(str).toString());
                        }
                    }
                    // i now holds the aggregate over recipientCount, so the column chosen below
                    // and the callback use it, not the incoming status.
                    i = receiptEntry.aggregateStatus(messageByKey.recipientCount);
                    if (i != messageByKey.status) {
                        messageByKey.status = i;
                        changed = true;
                    }
                } else {
                    // Other jids without "-" count as changed without recomputing, since their
                    // status was set above, so they always reach the callback.
                    changed = true;
                }
            } else {
                ReceiptStore.ReceiptEntry receiptEntry = messageStatusUpdater.receipts.getReceipts(messageByKey.key);
                if (receiptEntry.update(str, i, j)) {
                    contentValues = new ContentValues(1);
                    if (i == 5) {
                        contentValues.put("receipt_device_timestamp", Long.valueOf(j));
                    } else if (i == 8) {
                        contentValues.put("played_device_timestamp", Long.valueOf(j));
                    } else if (i == 13) {
                        contentValues.put("read_device_timestamp", Long.valueOf(j));
                    } else {
                        throw new IllegalArgumentException(new StringBuffer("Unexpected status ").append(i).append(" for message ").append(messageByKey.key).append(" ").append(str).toString());
                    }
                    strArr = new String[]{messageByKey.key.remoteJid, messageByKey.key.id, str};
                    // A zero-row update means this recipient has no receipts row yet, so the same
                    // values plus the key columns are inserted; later receipts overwrite its
                    // columns.
                    if (messageStatusUpdater.database.getWritableDatabase().update("receipts", contentValues, "key_remote_jid=? AND key_id=? AND remote_resource=?", strArr) == 0) {
                        contentValues.put("key_remote_jid", messageByKey.key.remoteJid);
                        contentValues.put("key_id", messageByKey.key.id);
                        contentValues.put("remote_resource", str);
                        if (messageStatusUpdater.database.getWritableDatabase().insert("receipts", null, contentValues) == -1) {
                            Log.e(new StringBuffer("msgstore/updatemessagetargetstatusinbackground/insert/failed ").append(messageByKey.key).append(" ").append(str).toString());
                        }
                    }
                }
                i = receiptEntry.aggregateStatus(messageByKey.recipientCount);
                if (i != messageByKey.status) {
                    messageByKey.status = i;
                    changed = true;
                }
            }
            if (changed) {
                // Removes this key's entry from ReceiptStore's status LRU.
                messageStatusUpdater.statusCache.remove(messageByKey.key);
                contentValues = new ContentValues(2);
                if (i == 4) {
                    // server receipt carries no device timestamp
                } else if (i == 5) {
                    contentValues.put("receipt_device_timestamp", Long.valueOf(j));
                } else if (i == 8) {
                    contentValues.put("played_device_timestamp", Long.valueOf(j));
                } else if (i == 13) {
                    contentValues.put("read_device_timestamp", Long.valueOf(j));
                } else {
                    // Any aggregate other than 4, 5, 8 or 13 throws, with the in-memory status
                    // already changed and the cache entry already removed.
                    throw new IllegalArgumentException(new StringBuffer("Unexpected status ").append(i).append(" for message ").append(messageByKey.key).append(" ").append(str).toString());
                }
                contentValues.put("status", Integer.valueOf(i));
                strArr = new String[]{messageByKey.key.remoteJid, "1", messageByKey.key.id};
                if (messageStatusUpdater.database.getWritableDatabase().update("messages", contentValues, "key_remote_jid=? AND key_from_me=? AND key_id=?", strArr) != 1) {
                    Log.e(new StringBuffer("msgstore/updatemessagetargetstatusinbackground/update/failed ").append(messageByKey.key).append(" ").append(str).toString());
                }
                // The callback is called without a null check, so a null callback throws on this
                // path, which jids without "-" that are not broadcast always reach.
                resultCallback.onResult(new MessageStatusUpdater.StatusChange(i, messageByKey));
                // A change posts what 2 and no change posts what 11 to the chats handler, both
                // with arg1 -1 and the message as obj.
                Message.obtain(messageStatusUpdater.chats.handler, 2, -1, 0, messageByKey).sendToTarget();
            } else {
                Message.obtain(messageStatusUpdater.chats.handler, 11, -1, 0, messageByKey).sendToTarget();
            }
        } finally {
            messageStatusUpdater.readLock.unlock();
        }
    }
}
