/*
 * Runs a bulk update over a collection of chat identifiers, then evicts from the store's chat
 * cache every chat whose identifier is a key of the changed-keys map.
 */
package com.mivevia.data;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

final class MessageCollectionUpdateTask implements Runnable {
    private final Collection jids;
    private final MessageStore messageStore;
    private final boolean withMap;
    private final HashMap changedKeys;

    MessageCollectionUpdateTask(MessageStore messageStore, Collection jids, boolean withMap, HashMap changedKeys) {
        this.messageStore = messageStore;
        this.jids = jids;
        this.withMap = withMap;
        this.changedKeys = changedKeys;
    }

    @Override
    public final void run() {
        MessageStore messageStore = this.messageStore;
        Collection jids = this.jids;
        boolean withMap = this.withMap;
        HashMap changedKeys = this.changedKeys;
        // The map goes to updateAll only when withMap is set; otherwise null is passed, yet the
        // map's keys are still evicted below.
        messageStore.messageTable.updateAll(jids, withMap ? changedKeys : null);
        // changedKeys must be non-null even when withMap is false, because its key set is iterated
        // unconditionally.
        for (String jid : (Set<String>) changedKeys.keySet()) {
            messageStore.chatCache.evict(jid);
        }
    }
}
