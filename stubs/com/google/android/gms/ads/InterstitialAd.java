/* Stands in for the Google Mobile Ads SDK's interstitial (com.google.android.gms.ads.InterstitialAd): a plain
 * stand-in that never loads or shows an ad, so it is never loaded. */
package com.google.android.gms.ads;

public class InterstitialAd {
    public void loadAd(AdRequest request) {
    }

    /**
     * Always false; the SDK's turns true once loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
