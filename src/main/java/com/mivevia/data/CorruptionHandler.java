/*
 * Android calls onCorruption when the database is damaged; this handler ignores the database
 * argument and passes its constructor's file to AccountStore.access$3600.
 */
package com.mivevia.data;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class CorruptionHandler implements DatabaseErrorHandler {
    private final File file;

    public CorruptionHandler(File file) {
        this.file = file;
    }

    @Override
    public final void onCorruption(SQLiteDatabase database) {
        AccountStore.access$3600(this.file);
    }
}
