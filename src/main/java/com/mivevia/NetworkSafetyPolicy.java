/*
 * Reads the active network's type through the app context's ConnectivityManager and passes it to
 * isNetworkSafeFor, which accepts only the Wi-Fi and Ethernet type constants. NetworkState is
 * asked anew on every call, so the answer follows the current connection.
 */
package com.mivevia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivevia.core.AppContext;
import com.mivevia.protocol.Message2;

/**
 * Decides whether media may download without being asked for: only over Wi-Fi or Ethernet.
 */
public final class NetworkSafetyPolicy {
    public final NetworkState networkState = new NetworkState();

    public boolean isNetworkSafe(Message2 message) {
        return isNetworkSafeFor(this.networkState.getNetworkType(), message);
    }

    public boolean isNetworkSafeFor(int networkType, Message2 message) {
        // A device with no connection gets -1 from NetworkState, which matches neither constant,
        // so no network always counts as not safe.
        return networkType == ConnectivityManager.TYPE_WIFI || networkType == ConnectivityManager.TYPE_ETHERNET;
    }

    public static final class NetworkState {
        /** The ConnectivityManager type of the connected network, -1 with none. */
        public int getNetworkType() {
            ConnectivityManager connectivity = (ConnectivityManager) AppContext.instance.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing system service is treated as no network rather than failing.
            NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
            // A network that is known but not connected also yields -1, the same as no network at
            // all.
            return info != null && info.isConnected() ? info.getType() : -1;
        }
    }
}
