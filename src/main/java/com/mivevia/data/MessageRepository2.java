/*
 * Lazily created singleton that gathers the in-memory places a Message2 can live: a MessageCache,
 * a concurrent map of live messages, each chat's last message in ChatCache, and
 * MediaDownloadTask's pending messages. forEachMessage walks all of them, while evict and evictJid
 * drop keys from the cache and the live map only.
 */
package com.mivevia.data;

import com.mivevia.MediaDownloadTask;
import com.mivevia.protocol.Message2;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MessageRepository2 {
    private final ChatCache store;
    final MessageCache cache;
    /**
     * The same map object is read by MessageStatusUpdater.
     */
    final Map<Message2.MessageKey, Message2> liveMessages;
    final AtomicBoolean busy;

    private static volatile MessageRepository2 instance;

    private MessageRepository2(ChatCache chatCache) {
        this.store = chatCache;
        this.cache = new MessageCache();
        this.liveMessages = new ConcurrentHashMap<>();
        this.busy = new AtomicBoolean();
    }

    public static MessageRepository2 getInstance() {
        // Double-checked locking on a volatile field builds at most one instance, even when
        // threads race on the first call.
        if (instance == null) {
            synchronized (MessageRepository2.class) {
                if (instance == null) {
                    instance = new MessageRepository2(ChatCache.INSTANCE);
                }
            }
        }
        return instance;
    }

    final void forEachMessage(MessageCache.MessageVisitor messageVisitor) {
        this.cache.forEachMessage(messageVisitor);
        // Sources are not merged, so a message present in several, such as a cached chat's last
        // message, is visited once per source.
        for (Message2 message : this.liveMessages.values()) {
            messageVisitor.visit(message);
        }
        for (ChatInfo chatInfo : this.store.chats.values()) {
            if (chatInfo.lastMessage != null) {
                messageVisitor.visit(chatInfo.lastMessage);
            }
        }
        for (Message2 message : MediaDownloadTask.pendingMessages()) {
            messageVisitor.visit(message);
        }
    }

    final void evict(Message2.MessageKey messageKey) {
        this.cache.remove(messageKey);
        this.liveMessages.remove(messageKey);
    }

    final void evictJid(String str) {
        this.cache.removeByJid(str);
        for (Message2.MessageKey messageKey : new HashSet<>(this.liveMessages.keySet())) {
            if (str.equals(messageKey.remoteJid)) {
                this.liveMessages.remove(messageKey);
            }
        }
    }
}
