/* Stands in for the Google Mobile Ads SDK's banner view (com.google.android.gms.ads.AdView): a plain
 * stand-in that never loads or shows an ad. The code only holds fields of this type. */
package com.google.android.gms.ads;

/**
 * Not a ViewGroup here, unlike the SDK's.
 */
public class AdView {
}
