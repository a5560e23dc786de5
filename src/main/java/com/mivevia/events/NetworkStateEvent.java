/*
 * Reduces a NetworkInfo to connected and wifi flags at construction, keeping the info and the
 * caller's time beside them.
 */
package com.mivevia.events;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network as a connectivity broadcast left it, posted on the event bus.
 */
public final class NetworkStateEvent {
    public final NetworkInfo networkInfo;
    public final long time;
    public final boolean connected;
    public final boolean wifi;

    private NetworkStateEvent(NetworkInfo networkInfo, long time) {
        this.networkInfo = networkInfo;
        this.time = time;
        // A null info means no active network and reads as not connected.
        this.connected = networkInfo != null && networkInfo.isConnected();
        // wifi is only true when connected.
        this.wifi = this.connected && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static NetworkStateEvent create(NetworkInfo networkInfo, long time) {
        return new NetworkStateEvent(networkInfo, time);
    }
}
