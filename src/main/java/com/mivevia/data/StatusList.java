package com.mivevia.data;

import com.mivevia.core.Clock;
import com.mivevia.protocol.Message2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The status list in memory: each author's entry by jid ("" for one's own statuses), kept with
 * the status_list rows.
 */
public final class StatusList {
   // a status is shown for a day
   private static final long STATUS_LIFETIME = 86400000L;
   private static volatile StatusList instance;

   public final Clock clock = Clock.getInstance();
   public final DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
   public final Preferences settings = Preferences.getInstance();
   public final Map<String, GroupInfo> groupInfos = new ConcurrentHashMap<>();

   public static StatusList getInstance() {
      if (instance == null) {
         synchronized (StatusList.class) {
            if (instance == null) {
               instance = new StatusList();
            }
         }
      }
      return instance;
   }

   public GroupInfo getStatus(String author) {
      return author == null ? null : this.groupInfos.get(author);
   }

   public Map<String, GroupInfo> getStatusMap() {
      return this.groupInfos;
   }

   public boolean isExpired(Message2 status) {
      return status.timestamp < this.clock.currentTime() - STATUS_LIFETIME;
   }
}
