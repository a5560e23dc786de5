/*
 * Holds outgoing messages back per remoteJid so they leave in the order they were queued. A
 * message is added with addPending and later marked ready. drainReady then dispatches from the
 * head of that queue while entries are ready, posting a send task for each one. onMessageSent
 * drops a message and drains again. Queues are created on first use.
 */
package com.mivevia;

import com.mivevia.messaging.MessageSender;
import com.mivevia.messaging.SendManager;
import com.mivevia.protocol.Message2;
import com.lanvedor.util.AsyncExecutor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PendingSendManager {
    private static volatile PendingSendManager instance;
    public final MessageSender messageSender;
    public final SendManager sendManager;
    public final Map<String, PendingQueue> queues;

    /**
     * Double-checked singleton built from the shared SendManager and MessageSender.
     */
    public static PendingSendManager getInstance() {
        if (PendingSendManager.instance == null) {
            synchronized (PendingSendManager.class) {
                if (PendingSendManager.instance == null) {
                    PendingSendManager.instance = new PendingSendManager(SendManager.getInstance(), MessageSender.getInstance());
                }
            }
        }
        return PendingSendManager.instance;
    }

    private PendingSendManager(SendManager sendManager, MessageSender messageSender) {
        this.queues = new HashMap<String, PendingQueue>();
        this.sendManager = sendManager;
        this.messageSender = messageSender;
    }

    /**
     * Synchronized on the manager so that two threads cannot create separate queues for one jid.
     */
    final synchronized PendingQueue getQueue(final String jid) {
        PendingQueue queue = this.queues.get(jid);
        if (queue == null) {
            queue = new PendingQueue();
            this.queues.put(jid, queue);
        }
        return queue;
    }

    public final void onMessageSent(final Message2 message) {
        this.getQueue(message.key.remoteJid).removePending(message);
    }

    /** The message waits in its chat's queue until it is ready. */
    public final void addPending(final Message2 message) {
        this.getQueue(message.key.remoteJid).addPending(message);
    }

    /** The message may go once those queued before it have. */
    public final void markReady(final Message2 message) {
        this.getQueue(message.key.remoteJid).markReady(message);
    }

    /**
     * Per-jid queue: pending keeps insertion order, and ready holds the keys of pending messages
     * that may go. Its methods are synchronized on the queue, and drainReady is only called while
     * that lock is held.
     */
    final class PendingQueue {
        private final LinkedHashMap<Message2.MessageKey, Message2> pending;
        private final HashSet<Message2.MessageKey> ready;
        // Owning manager, used by the tasks this queue posts.
        final PendingSendManager manager = PendingSendManager.this;

        public PendingQueue() {
            this.pending = new LinkedHashMap();
            this.ready = new HashSet();
        }

        // Dispatches pending messages in insertion order, stopping at the first one not yet ready.
        private synchronized void drainReady() {
            // Each entry leaves pending and ready before it is dispatched, so it goes out once.
            // Example: with A then B pending, marking B ready sends nothing because A heads the
            // queue; marking A ready then sends A, then B.
            final Iterator<Map.Entry<Message2.MessageKey, Message2>> iterator = this.pending.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<Message2.MessageKey, Message2> entry = iterator.next();
                if (!this.ready.contains(entry.getKey())) {
                    break;
                }
                final Message2 message = entry.getValue();
                iterator.remove();
                this.ready.remove(entry.getKey());
                PendingSendManager.this.sendManager.dispatch(message, false, 0L);
                AsyncExecutor.execute(ItemCompleteTask.create(this, message));
            }
        }

        final synchronized void addPending(final Message2 message) {
            this.pending.put(message.key, message);
        }

        final synchronized void markReady(final Message2 message) {
            // A message that was never added as pending goes straight out, with no ordering
            // against the queue.
            if (!this.pending.containsKey(message.key)) {
                PendingSendManager.this.sendManager.dispatch(message, false, 0L);
                AsyncExecutor.execute(ItemDispatchTask.create(this, message));
            }
            else {
                this.ready.add(message.key);
                this.drainReady();
            }
        }

        final synchronized void removePending(final Message2 message) {
            // Removing the head can release ready messages behind it, e.g. with A pending and B
            // ready, removing A dispatches B. Removing an unknown key changes nothing.
            boolean removed = this.pending.remove(message.key) != null;
            this.ready.remove(message.key);
            if (removed) {
                this.drainReady();
            }
        }

        @Override
        public final synchronized String toString() {
            return "[pending:" + this.pending.size() + " ready:" + this.ready.size() + "]";
        }
    }
}
