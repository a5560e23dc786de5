/*
 * When an ad is closed, asks the activity to load a new interstitial and then finishes the
 * activity, so closing the ad also ends the screen.
 */
package com.jallavex.textrepeater;

import com.google.android.gms.ads.AdListener;

class AdCloseListener extends AdListener {

    final MainActivity activity;

    AdCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.requestNewInterstitial();
        activity.exitApp();
    }

}
