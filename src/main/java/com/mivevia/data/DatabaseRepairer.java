/*
 * A single shared instance reacts to corruption by logging it, closing the shared helper's
 * database and resetting the prepared statements, so none of them is reused on the reopened
 * database.
 */
package com.mivevia.data;

import com.lanvedor.util.Log;

/**
 * Handles a corrupt message database: closes it and drops the statements, so the next use opens
 * it again.
 */
public final class DatabaseRepairer {
   private static final DatabaseRepairer instance = new DatabaseRepairer();

   public static DatabaseRepairer getInstance() {
      return instance;
   }

   public void onDatabaseCorrupted() {
      Log.e("msgstore/corrupt");
      DatabaseHelper.getInstance().close();
      Statements.getInstance().reset();
   }
}
