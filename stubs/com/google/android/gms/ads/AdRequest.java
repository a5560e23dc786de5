/* Stands in for the Google Mobile Ads SDK's ad request (com.google.android.gms.ads.AdRequest): a plain
 * stand-in; nothing ever loads it. */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        /**
         * Ignores deviceId; the SDK's builder records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
