/*
 * Runs on the UI handler after DeleteCallLogsTask has deleted the messages. It hands the messages
 * and the per-jid result map to MessageNotifier.notifyReceiptsLoaded, then refreshes calls.
 */
package com.mivevia.data;

import java.util.Collection;
import java.util.HashMap;

final class DeleteCallLogsCallback implements Runnable
{
    DeleteCallLogsCallback(final CallLogStore callLogStore, final Collection messages, final HashMap hashMap) {
        this.callLogStore = callLogStore;
        this.messages = messages;
        this.hashMap = hashMap;
    }

    @Override
    public final void run() {
        final CallLogStore store = this.callLogStore;
        final Collection messages = this.messages;
        final HashMap hashMap = this.hashMap;
        // Listeners are notified before the refresh runs.
        store.groups.notifyReceiptsLoaded(messages, hashMap);
        store.calls.refresh();
    }
    
    private final CallLogStore callLogStore;
    private final Collection messages;
    private final HashMap hashMap;
}
