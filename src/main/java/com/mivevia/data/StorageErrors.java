/*
 * Keeps four shared counters, incremented and logged on each report.
 */
package com.mivevia.data;

import com.lanvedor.util.Log;

/**
 * Counts the storage errors the store met, by kind (1: disk I/O).
 */
public final class StorageErrors {
   public static final StorageErrors INSTANCE = new StorageErrors();

   public final int[] counts = new int[4];

   public synchronized void report(int kind) {
      // kind must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException before logging,
      // and synchronized keeps concurrent increments from being lost.
      this.counts[kind]++;
      Log.w("storage error " + kind);
   }
}
