package com.mivevia.data;

import com.mivevia.protocol.Message2;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MessageInserter {
    public static volatile MessageInserter instance;
    private final MessageStore messageStore;
    private final ReentrantReadWriteLock.ReadLock lock;

    public MessageInserter(MessageStore messageStore, DataEvents dataEvents) {
        this.messageStore = messageStore;
        this.lock = dataEvents.lock.readLock();
    }

    // Stores a placeholder copy of the message only if none with its key exists yet.
    public final boolean insertIfAbsent(Message2 message) {
        // One read-lock hold spans the lookup and both writes.
        this.lock.lock();
        try {
            if (this.messageStore.getMessageByKey(message.key) != null) {
                return false;
            }
            Message2 copy = new Message2(message.key);
            copy.setData(message.getData());
            copy.mediaWaType = message.mediaWaType;
            copy.timestamp = message.timestamp;
            // Status 11, paymentTransactionId "UNSET" and forwarded true are set whatever the source
            // message holds.
            copy.status = 11;
            copy.mediaData = message.mediaData;
            copy.paymentTransaction = message.paymentTransaction;
            copy.paymentTransactionId = "UNSET";
            copy.forwarded = true;
            // dispatchAdd runs before the insert. The result reflects the insert alone.
            this.messageStore.dispatchAdd(copy, -1);
            MessageStore store = this.messageStore;
            boolean inserted = store.addMessageInternalPublic(copy, -1);
            return inserted;
        } finally {
            this.lock.unlock();
        }
    }

    // Stores the message as it is.
    public final boolean insert(Message2 message, boolean notify) {
        return this.messageStore.addMessage(message);
    }
}
