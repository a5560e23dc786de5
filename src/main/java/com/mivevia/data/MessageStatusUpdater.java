/*
 * Lazily built singleton that collects what status updates need: chat updater, message stores,
 * receipts, database helper, the read half of DataEvents' lock and DataThread's handler. Each of
 * its two async entry points posts a StatusUpdateTask or TargetStatusUpdateTask onto that handler,
 * so the work runs on the handler's thread after the call returns, and those tasks read the fields
 * here directly.
 */
package com.mivevia.data;

import android.os.Handler;
import android.support.v4.util.LruCache;

import com.mivevia.protocol.Message2;
import com.lanvedor.util.ResultCallback;

import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MessageStatusUpdater {
    final ChatUpdater chats;
    final MessageStore messages;
    public final Statements clock;
    final CachedMessageStore messageQueue;
    final ReceiptStore receipts;
    public final Handler handler;
    final DatabaseHelper database;
    /**
     * TargetStatusUpdateTask holds this lock around its database writes.
     */
    public final ReentrantReadWriteLock.ReadLock readLock;
    /**
     * liveMessages and statusCache are the very objects held by MessageRepository2 and
     * ReceiptStore, not copies.
     */
    public final Map<Message2.MessageKey, Message2> liveMessages;
    final LruCache<Message2.MessageKey, ReceiptStore.ReceiptEntry> statusCache;

    private static volatile MessageStatusUpdater INSTANCE = null;

    private MessageStatusUpdater(ChatUpdater chats, MessageStore messages, Statements statements, DataThread handlerSource, CachedMessageStore cachedMessageStore, MessageRepository2 messageRepository2, DataEvents dataEvents, ReceiptStore receiptStore) {
        this.chats = chats;
        this.messages = messages;
        this.clock = statements;
        this.messageQueue = cachedMessageStore;
        this.receipts = receiptStore;
        this.handler = handlerSource.getHandler();
        this.database = dataEvents.databaseHelper;
        this.readLock = dataEvents.lock.readLock();
        this.liveMessages = messageRepository2.liveMessages;
        this.statusCache = receiptStore.statuses;
    }

    public static MessageStatusUpdater getInstance() {
        if (INSTANCE == null) {
            synchronized (MessageStatusUpdater.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MessageStatusUpdater(ChatUpdater.getInstance(), MessageStore.getInstance(), Statements.getInstance(), DataThread.INSTANCE, CachedMessageStore.getInstance(), MessageRepository2.getInstance(), DataEvents.getInstance(), ReceiptStore.getInstance());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The callback gets the message only when StatusUpdateTask accepts the change and
     * messages.updateMessage returns true; otherwise it is never called.
     */
    public final void updateStatusAsync(Message2.MessageKey messageKey, int i, ResultCallback<Message2> callback) {
        this.handler.post(new StatusUpdateTask(this, messageKey, i, callback));
    }

    /**
     * Records one recipient's receipt (status 5, 8 or 13 at timestamp) for an own message, later
     * on the handler's thread; callback gets the StatusChange when the message's status moved.
     */
    public final void updateTargetStatusAsync(Message2.MessageKey messageKey, String jid, int status, long timestamp, ResultCallback<StatusChange> callback) {
        this.handler.post(new TargetStatusUpdateTask(this, messageKey, jid, status, timestamp, callback));
    }

    /**
     * status is the aggregate status after the receipt, and message is the updated in-memory
     * object; both fields are public and mutable.
     */
    public static final class StatusChange {
        public int status;
        public Message2 message;

        public StatusChange(int i, Message2 message) {
            this.status = i;
            this.message = message;
        }
    }
}
