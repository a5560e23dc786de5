/*
 * Offers two ways out of a network whose sign-in page blocks traffic, wiring each button in the
 * layout to its listener in onCreate.
 */
package com.mivevia.messaging;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.mivevia.BaseActivity2;
import com.mivevia.R;

/**
 * Shown when the Wi-Fi network holds the connection behind a sign-in page: one button leaves it,
 * the other turns Wi-Fi off and leaves it.
 */
public final class CaptivePortalActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.captive_portal);
        // setContentView must run first, or findViewById would not find these buttons.
        findViewById(R.id.captive_portal_finish).setOnClickListener(new CaptivePortalFinishListener(this));
        // The Wi-Fi service is taken from the application context rather than the activity, so the
        // manager handed to the listener does not keep this activity alive.
        findViewById(R.id.captive_portal_disable_wifi).setOnClickListener(new DisableWifiClickListener(this,
                (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)));
    }
}
