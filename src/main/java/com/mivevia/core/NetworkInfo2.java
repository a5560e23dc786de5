/*
 * A singleton that maps the active network from ConnectivityManager to a small int code, asking
 * the system on every call rather than caching.
 */
package com.mivevia.core;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is connected to now.
 */
public final class NetworkInfo2 {
    private static volatile NetworkInfo2 instance;

    private NetworkInfo2() {
    }

    public static NetworkInfo2 getInstance() {
        if (instance == null) {
            synchronized (NetworkInfo2.class) {
                if (instance == null) {
                    instance = new NetworkInfo2();
                }
            }
        }
        return instance;
    }

    /**
     * 0 not connected, 1 Wi-Fi, 2 mobile, 3 any other network.
     */
    public int type() {
        // Goes through AppEnvironment, so AppContext.init must have run first.
        NetworkInfo info = AppEnvironment.getInstance().connectivityManager.getActiveNetworkInfo();
        // A network that exists but is not connected also counts as 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                // Ethernet, VPN and all other types fall into 3.
                return 3;
        }
    }
}
