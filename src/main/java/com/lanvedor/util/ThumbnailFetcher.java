/*
 * A single lookup method; MediaLoader implements it with file paths as keys.
 */
package com.lanvedor.util;

import android.graphics.Bitmap;

/** Gives the thumbnail stored under a key, or null. */
public interface ThumbnailFetcher {
    Bitmap fetch(String key);
}
