/*
 * A singleton that checks connectivity on each call through the ConnectivityManager held by
 * AppEnvironment.
 */
package com.mivevia.core;

import android.net.NetworkInfo;

/**
 * Whether the device is connected to a network now.
 */
public final class NetworkStatus {
    private static volatile NetworkStatus instance;

    private NetworkStatus() {
    }

    public static NetworkStatus getInstance() {
        if (instance == null) {
            synchronized (NetworkStatus.class) {
                if (instance == null) {
                    instance = new NetworkStatus();
                }
            }
        }
        return instance;
    }

    public boolean hasNetworkAccess() {
        // AppContext.init must have run first.
        NetworkInfo info = AppEnvironment.getInstance().connectivityManager.getActiveNetworkInfo();
        // No active network and a network still connecting both give false.
        return info != null && info.isConnected();
    }
}
