/*
 * Shares one provider whose only public field, directory, is the DataEvents directory; the
 * volatile field with double-checked locking keeps concurrent first calls to at most one instance.
 */
package com.mivevia.data;

import android.os.Handler;

import java.io.File;

/**
 * Lazy singleton. It holds the handler, directory and database helper read once from DataThread
 * and DataEvents at construction.
 */
public class MessageStoreProvider {
    private static volatile MessageStoreProvider instance;
    private final Handler handler;
    public final File directory;
    private final DatabaseHelper database;

    private MessageStoreProvider(DataThread handlerSource, DataEvents dataEvents) {
        this.handler = handlerSource.getHandler();
        // Only the reference is copied, so a later reassignment of dataEvents.directory is not
        // seen here.
        this.directory = dataEvents.directory;
        this.database = dataEvents.databaseHelper;
    }

    public static MessageStoreProvider getInstance() {
        if (instance == null) {
            synchronized (MessageStoreProvider.class) {
                if (instance == null) {
                    instance = new MessageStoreProvider(DataThread.INSTANCE, DataEvents.getInstance());
                }
            }
        }
        return instance;
    }
}
