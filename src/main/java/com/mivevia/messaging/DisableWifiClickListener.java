/*
 * Click handler that logs, turns off the Wi-Fi radio when a WifiManager was supplied, and then
 * closes the captive-portal activity.
 */
package com.mivevia.messaging;

import android.net.wifi.WifiManager;
import android.view.View;

import com.lanvedor.util.Log;

public final class DisableWifiClickListener implements View.OnClickListener {
    private final CaptivePortalActivity activity;
    private final WifiManager wifiManager;

    public DisableWifiClickListener(CaptivePortalActivity activity, WifiManager wifiManager) {
        this.activity = activity;
        this.wifiManager = wifiManager;
    }

    @Override
    public final void onClick(View view) {
        CaptivePortalActivity capActivity = this.activity;
        WifiManager manager = this.wifiManager;
        Log.i("disable wifi radio");
        // A null manager skips only the radio call; the activity is still finished below, so the
        // screen closes either way.
        if (manager != null) {
            manager.setWifiEnabled(false);
        }
        capActivity.finish();
    }
}
