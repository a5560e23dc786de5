/*
 * Asks the system connectivity service through the application context on every call, with no
 * caching.
 */
package com.mivevia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivevia.core.AppContext;

/** The kind of network the phone uses now. */
public final class ConnectivityState {
    private ConnectivityState() {
    }

    /** ConnectivityManager's network type (0 mobile, 1 Wi-Fi), or -1 without a network. */
    public static int getConnectionType() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.instance.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as none, and so does a missing
        // service. In both cases callers get -1.
        return network == null || !network.isConnected() ? -1 : network.getType();
    }
}
