/*
 * Holds the current DatabaseHelper together with a read-write lock, the database directory and the
 * last restore's BackupInfo. getInstance creates the holder lazily. Whenever
 * DatabaseHelper.getInstance returns a different helper, it builds a new holder, and that holder
 * has a fresh lock and no backupInfo.
 */
package com.mivevia.data;

import com.mivevia.core.AppContext;

import java.io.File;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The message database and its lock. Readers and writers of the store take the read side; work
 * that replaces or repairs the whole database takes the write side.
 */
public final class DataEvents {
   /**
    * Volatile, so other threads see the holder only once it is fully built.
    */
   private static volatile DataEvents instance;

   public final DatabaseHelper databaseHelper;
   public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
   // the directory the database is in
   public final File directory = AppContext.INSTANCE.context.getDatabasePath("msgstore.db").getParentFile();

   /** The backup the database was last restored from; null before a restore. */
   public volatile BackupInfo backupInfo;

   public static final class BackupInfo {
      public final int messageCount;

      public BackupInfo(int messageCount) {
         this.messageCount = messageCount;
      }
   }

   /** What screens are told about the database (BaseActivity.onDataEvent). */
   public static final class Event {
   }

   private DataEvents(DatabaseHelper databaseHelper) {
      this.databaseHelper = databaseHelper;
   }

   public static DataEvents getInstance() {
      // Double-checked locking: the outer check avoids taking the lock, and the inner one stops
      // two threads from both building a holder. Code still holding the old holder keeps using the
      // old lock.
      if (instance == null || instance.databaseHelper != DatabaseHelper.getInstance()) {
         synchronized (DataEvents.class) {
            if (instance == null || instance.databaseHelper != DatabaseHelper.getInstance()) {
               instance = new DataEvents(DatabaseHelper.getInstance());
            }
         }
      }
      return instance;
   }
}
