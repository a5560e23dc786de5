package com.mivevia;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvedor.fieldstats.FieldStats;

/**
 * The app's statistics: the field stats logger, and the codes it records for the network.
 */
public final class StatsLogger {
    private static volatile StatsLogger instance;
    public final FieldStats fieldStats;

    private StatsLogger(FieldStats fieldStats) {
        this.fieldStats = fieldStats;
    }

    public static StatsLogger getInstance() {
        if (instance == null) {
            synchronized (StatsLogger.class) {
                if (instance == null) {
                    instance = new StatsLogger(FieldStats.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * 0 no network, 1 Wi-Fi, 2 cellular, 3 any other.
     */
    public static int networkType(NetworkInfo info) {
        if (info == null) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                return 3;
        }
    }
}
