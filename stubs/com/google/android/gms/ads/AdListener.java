/* Stands in for the Google Mobile Ads SDK's ad listener (com.google.android.gms.ads.AdListener): a plain
 * stand-in whose callbacks do nothing; since no ad ever loads, the SDK stand-in never calls them. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
