/*
 * On every broadcast it receives, re-checks the storage state and then refreshes the media state
 * in the background.
 */
package com.mivevia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvedor.util.AsyncExecutor;
import com.mivevia.core.StorageUtils;

/**
 * Hears the external storage that holds the media being mounted (the application registers it)
 * and has MediaStateManager refresh the media state, off the main thread.
 */
public final class ExternalMediaManager extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive runs on the main thread, so the checks go to the executor; storage is checked
        // before the media state is refreshed.
        AsyncExecutor.execute(() -> {
            StorageUtils.getInstance().checkState();
            MediaStateManager.getInstance().refreshMediaState();
        });
    }
}
