package com.mivevia.data;

import android.database.sqlite.SQLiteException;

import com.mivevia.callbacks.BackupCallback;
import com.lanvedor.util.Log;

public final class BackupUnlockTask implements Runnable {
    private final AccountStore database;
    private final BackupCallback callback;

    public BackupUnlockTask(AccountStore accountStore, BackupCallback backupCallback) {
        this.database = accountStore;
        this.callback = backupCallback;
    }

    @Override
    public final void run() {
        AccountStore accountStore = this.database;
        BackupCallback backupCallback = this.callback;
        Log.i("msgstore/backupdb/sb unlocker");
        try {
            // The writable database is opened first. If it throws SQLiteException, that is logged,
            // and the indexer is still resumed, backupLock unlocked and the callback called. No
            // other exception is caught.
            accountStore.databaseHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            Log.e("msgstore/backupdb/failed-to-get-database/cannot-generate-fts-or-links", e);
        }
        accountStore.indexer.resume();
        accountStore.backupLock.unlock();
        backupCallback.onUnlocked();
    }
}
