/*
 * Turns each connectivity broadcast into a NetworkStateEvent on the default EventDispatcher and
 * records the network in field stats. onReceive reads the active NetworkInfo from the
 * AppEnvironment's ConnectivityManager, stamps the event with the Clock's current time, posts it,
 * and then calls logNetworkStats. The static helper accepts a null NetworkInfo.
 */
package com.mivevia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import event.bus.core.EventDispatcher;

import com.mivevia.core.AppEnvironment;
import com.mivevia.core.Clock;
import com.mivevia.events.NetworkStateEvent;
import com.lanvedor.fieldstats.FieldStats;
import com.lanvedor.fieldstats.FieldStatsEvents;

public final class ConnectivityReceiver extends BroadcastReceiver {
   final Clock settings;
   final FieldStats fieldStats;
   final AppEnvironment appState;

   public ConnectivityReceiver(Clock settings, FieldStats fieldStats, AppEnvironment appState) {
      this.settings = settings;
      this.fieldStats = fieldStats;
      this.appState = appState;
   }

   static void logNetworkStats(FieldStats stats, NetworkInfo info) {
      // Roaming is written to the shared FieldStatsEvents.network object, not to the passed stats;
      // a null info records false.
      FieldStatsEvents.network.isRoaming = info != null && info.isRoaming();
      // type 1 is ConnectivityManager.TYPE_WIFI
      stats.setField(23, Boolean.valueOf(info != null && info.getType() == 1));
      // The possibly null info is handed to StatsLogger.networkType as is.
      stats.setField(105, StatsLogger.networkType(info));
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      ConnectivityManager connectivityManager = this.appState.connectivityManager;
      // With no ConnectivityManager the broadcast is ignored: no event is posted and no stats are
      // written.
      if (connectivityManager != null) {
         NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
         EventDispatcher.getDefault().post(NetworkStateEvent.create(activeNetworkInfo, this.settings.currentTime()));
         logNetworkStats(this.fieldStats, activeNetworkInfo);
      }
   }
}
