/*
 * Drives the captive portal screen's two buttons under Robolectric and checks both the Wi-Fi
 * radio's state and whether the activity finishes.
 */
package com.mivevia.messaging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.mivevia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptivePortalActivityTest {

    @Test
    public void disableWifiTurnsTheRadioOffAndLeavesTheScreen() {
        CaptivePortalActivity activity = Robolectric.buildActivity(CaptivePortalActivity.class).setup().get();
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on first so that the off assertion after the click reflects the button
        // and not the starting state.
        wifi.setWifiEnabled(true);
        activity.findViewById(R.id.captive_portal_disable_wifi).performClick();
        assertFalse(wifi.isWifiEnabled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishLeavesTheScreenAndTheRadioOn() {
        CaptivePortalActivity activity = Robolectric.buildActivity(CaptivePortalActivity.class).setup().get();
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi on beforehand, the radio still being on after the click shows that this
        // button only leaves the screen.
        wifi.setWifiEnabled(true);
        activity.findViewById(R.id.captive_portal_finish).performClick();
        assertTrue(wifi.isWifiEnabled());
        assertTrue(activity.isFinishing());
    }
}
