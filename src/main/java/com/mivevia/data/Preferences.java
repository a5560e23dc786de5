/*
 * Reads and writes simple values in the private "msgstore" shared preferences file, fetching the
 * SharedPreferences object from the app context on every call. Writes use apply, so the change is
 * visible in memory at once, is written to disk later, and reports no failure. getString returns
 * null for a missing key, while getInt falls back to the given default.
 */
package com.mivevia.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivevia.core.AppContext;

/**
 * The message store's own settings (fts_ready, call_not_spam_jids, earliest_status_time).
 */
public final class Preferences {
   private static final Preferences instance = new Preferences();

   public static Preferences getInstance() {
      return instance;
   }

   private SharedPreferences prefs() {
      return AppContext.INSTANCE.context.getSharedPreferences("msgstore", Context.MODE_PRIVATE);
   }

   public int getInt(String key, int defaultValue) {
      return prefs().getInt(key, defaultValue);
   }

   public String getString(String key) {
      return prefs().getString(key, null);
   }

   public void putInt(String key, int value) {
      prefs().edit().putInt(key, value).apply();
   }

   public void putLong(String key, long value) {
      prefs().edit().putLong(key, value).apply();
   }

   public void putString(String key, String value) {
      prefs().edit().putString(key, value).apply();
   }
}
