/*
 * Keeps an in-memory map of counts keyed by chat jid and type, handed out directly through
 * getCounts so callers read and update it in place. clear empties only the map, while removeJid
 * also deletes the chat's rows from the frequents table.
 */
package com.mivevia.data;

import java.util.concurrent.ConcurrentHashMap;

/**
 * How many messages of each type the user sent to each chat (the frequents table).
 */
public final class FrequentsCache {
   private static final FrequentsCache instance = new FrequentsCache();

   private final ConcurrentHashMap<Key, Integer> counts = new ConcurrentHashMap<>();

   public static final class Key {
      final String jid;
      final int type;

      public Key(String jid, int type) {
         this.jid = jid;
         this.type = type;
      }

      @Override
      public boolean equals(Object o) {
         // jid must not be null: equals and hashCode both dereference it.
         return o instanceof Key && ((Key) o).type == this.type && ((Key) o).jid.equals(this.jid);
      }

      @Override
      public int hashCode() {
         // Example: jid hash 10 with type 2 gives 10*31+2 = 312.
         return this.jid.hashCode() * 31 + this.type;
      }
   }

   public static FrequentsCache getInstance() {
      return instance;
   }

   public ConcurrentHashMap<Key, Integer> getCounts() {
      return this.counts;
   }

   public void clear() {
      this.counts.clear();
   }

   /** Forgets a chat's counts, in memory and in the frequents table. */
   public void removeJid(String jid) {
      // ConcurrentHashMap allows removal while iterating its key set. The iterator is weakly
      // consistent, so keys added meanwhile may or may not be seen.
      for (Key key : this.counts.keySet()) {
         if (key.jid.equals(jid)) {
            this.counts.remove(key);
         }
      }
      // The table rows are deleted whether or not memory held any count for the jid.
      DatabaseHelper.getInstance().getWritableDatabase().delete("frequents", "jid=?", new String[]{jid});
   }
}
