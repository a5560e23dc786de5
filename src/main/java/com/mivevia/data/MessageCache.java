/*
 * Two-tier message cache keyed by MessageKey: a 250-entry LRU holds strong references, and entries
 * the LRU evicts drop into a map of weak references, where they stay reachable until collected. A
 * weak hit in get2 promotes the message back into the LRU, and put and get2 keep a key in one tier
 * at a time. Every method is synchronized on the cache, and the eviction hook runs only inside
 * those calls, so its weak-map changes happen under that lock.
 */
package com.mivevia.data;

import android.support.v4.util.LruCache;

import com.mivevia.protocol.Message2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

final class MessageCache {
    final Map<Message2.MessageKey, WeakReference<Message2>> weakMessages = new HashMap<>();
    /**
     * Counts moves into the weak map; every 200th move triggers a sweep of collected entries.
     */
    int weakPutCount = 0;

    private final LruCache<Message2.MessageKey, Message2> strongCache = new LruCache<Message2.MessageKey, Message2>(250) {
        @Override
        protected final void entryRemoved(boolean evicted, Message2.MessageKey key, Message2 oldValue, Message2 newValue) {
            // Only size-driven eviction moves an entry to the weak map; remove and replacement
            // report evicted as false, so those values are dropped outright.
            if (evicted) {
                MessageCache.this.weakMessages.put(key, new WeakReference<>(oldValue));
                MessageCache.this.weakPutCount++;
                if (MessageCache.this.weakPutCount % 200 == 0) {
                    // drop weak entries whose messages have been collected
                    ArrayList staleKeys = new ArrayList();
                    // Keys are collected first and removed afterwards, because removing from a
                    // HashMap while iterating its entry set would throw
                    // ConcurrentModificationException.
                    for (Map.Entry<Message2.MessageKey, WeakReference<Message2>> entry : MessageCache.this.weakMessages.entrySet()) {
                        if (entry.getValue().get() == null) {
                            staleKeys.add(entry.getKey());
                        }
                    }
                    int size = staleKeys.size();
                    for (int i = 0; i < size; i++) {
                        MessageCache.this.weakMessages.remove(staleKeys.get(i));
                    }
                }
            }
        }
    };

    interface MessageVisitor {
        void visit(Message2 message);
    }

    public final synchronized Message2 remove(Message2.MessageKey messageKey) {
        this.weakMessages.remove(messageKey);
        return this.strongCache.remove(messageKey);
    }

    public final synchronized void forEachMessage(MessageVisitor messageVisitor) {
        // Strong entries are visited first, from a snapshot copy, then weak entries whose messages
        // are still alive.
        for (Message2 message : this.strongCache.snapshot().values()) {
            messageVisitor.visit(message);
        }
        for (Map.Entry<Message2.MessageKey, WeakReference<Message2>> entry : this.weakMessages.entrySet()) {
            Message2 weakMessage = entry.getValue().get();
            if (weakMessage != null) {
                messageVisitor.visit(weakMessage);
            }
        }
    }

    public final synchronized void put(Message2.MessageKey messageKey, Message2 message) {
        this.weakMessages.remove(messageKey);
        this.strongCache.put(messageKey, message);
    }

    final synchronized void removeByJid(String str) {
        // Keys match by str.equals, so a null str throws once any key is checked; strong removals
        // report evicted as false and so never land in the weak map.
        for (Message2.MessageKey messageKey : new HashSet<>(this.strongCache.snapshot().keySet())) {
            if (str.equals(messageKey.remoteJid)) {
                this.strongCache.remove(messageKey);
            }
        }
        ArrayList matchingKeys = new ArrayList();
        for (Message2.MessageKey weakKey : this.weakMessages.keySet()) {
            if (str.equals(weakKey.remoteJid)) {
                matchingKeys.add(weakKey);
            }
        }
        int size = matchingKeys.size();
        for (int i = 0; i < size; i++) {
            this.weakMessages.remove(matchingKeys.get(i));
        }
    }

    public final synchronized Message2 get2(Message2.MessageKey messageKey) {
        Message2 message;
        message = this.strongCache.get(messageKey);
        if (message == null) {
            WeakReference weakReference = this.weakMessages.get(messageKey);
            if (weakReference != null) {
                message = (Message2) weakReference.get();
                // The weak entry is removed even when its message was collected, so a dead key is
                // cleared on first lookup; a live message is reinserted into the LRU, which may
                // push another entry into the weak map.
                this.weakMessages.remove(messageKey);
                if (message != null) {
                    this.strongCache.put(messageKey, message);
                }
            }
        }
        return message;
    }
}
