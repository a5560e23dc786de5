/*
 * Runs on the data-thread handler and deletes each given message through
 * MessageStore.deleteMessage with all three flags false. Each returned integer is recorded against
 * its remote jid, and the messages and map then go to DeleteCallLogsCallback on the UI handler.
 */
package com.mivevia.data;

import com.mivevia.protocol.Message2;

import java.util.Collection;
import java.util.HashMap;

public final class DeleteCallLogsTask implements Runnable
{
    public DeleteCallLogsTask(final CallLogStore callLogStore, final Collection messages) {
        this.callLogStore = callLogStore;
        this.messages = messages;
    }

    @Override
    public final void run() {
        final CallLogStore store = this.callLogStore;
        final Collection messages = this.messages;
        final HashMap<String, Integer> hashMap = new HashMap<>();
        for (final Message2 message2 : (Collection<Message2>)messages) {
            // The map is keyed by jid, so when two logs share a jid only the result of the later
            // deletion is kept.
            hashMap.put(message2.key.remoteJid, store.messageStore.deleteMessage(message2, false, false, false));
        }
        store.contacts.handler.post(new DeleteCallLogsCallback(store, messages, hashMap));
    }
    
    private final CallLogStore callLogStore;
    private final Collection messages;
}
