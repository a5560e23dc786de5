/*
 * Wraps the bitmap a marker draws, and only code in this package can construct one, as
 * MarkerIconFactory does.
 */
package com.facebook.maps.tiles;

import android.graphics.Bitmap;

/** The bitmap a marker draws. */
public final class MarkerIcon {
    public final Bitmap source;

    MarkerIcon(Bitmap source) {
        this.source = source;
    }
}
