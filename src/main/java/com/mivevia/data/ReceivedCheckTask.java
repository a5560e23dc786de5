/*
 * Scans the store's received entries and runs onError for the first whose code is 500 or more, or
 * onDone when there is none; either runnable may be null and is then skipped.
 */
package com.mivevia.data;

import com.lanvedor.util.Log;

public final class ReceivedCheckTask implements Runnable {
    private final AccountStore store;
    private final Runnable onError;
    private final Runnable onDone;

    public ReceivedCheckTask(AccountStore accountStore, Runnable onError, Runnable onDone) {
        this.store = accountStore;
        this.onError = onError;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        AccountStore accountStore = this.store;
        Runnable onError = this.onError;
        Runnable onDone = this.onDone;
        for (AccountStore.ReceivedEntry receivedEntry : accountStore.received.values()) {
            // The first such entry ends the scan, so onDone never runs afterwards, even when
            // onError is null; an empty map goes straight to onDone.
            if (receivedEntry.code >= 500) {
                Log.w(new StringBuffer("msgstore/received/received/error ").append(receivedEntry.code).toString());
                if (onError != null) {
                    onError.run();
                    return;
                }
                return;
            }
        }
        if (onDone != null) {
            onDone.run();
        }
    }
}
