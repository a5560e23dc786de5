/*
 * Groups shared data-layer dependencies: the contact and chat stores, plus a message index and a
 * read lock both taken from a DataEvents object, so holders of this store share that object's
 * lock.
 */
package com.mivevia.data;

import com.mivevia.core.ContactStore;
import com.lanvedor.util.cache.LruCache;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DataStore {
    /**
     * Static shared instance; volatile so an assignment made on one thread is seen by other
     * threads without extra locking.
     */
    public static volatile DataStore instance;
    private final LruCache lruCache;
    public final ContactStore contactStore;
    public final ChatStore chatStore;
    public final MessageIndex messageIndex;
    public final ReentrantReadWriteLock.ReadLock readLock;

    public DataStore(LruCache lruCache, DataEvents dataEvents, ContactStore contactStore, ChatStore chatStore) {
        this.lruCache = lruCache;
        this.contactStore = contactStore;
        this.chatStore = chatStore;
        this.messageIndex = dataEvents.messageIndex;
        this.readLock = dataEvents.lock.readLock();
    }
}
