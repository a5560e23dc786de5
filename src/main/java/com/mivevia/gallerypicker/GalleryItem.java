/*
 * Declares what a gallery cell asks of a media entry: where it is, how big, when taken, a
 * thumbnail at a requested size and its kind.
 */
package com.mivevia.gallerypicker;

import android.graphics.Bitmap;
import android.net.Uri;

/** One entry of a gallery grid: a media file with its date, size and type. */
public interface GalleryItem {
    Uri getUri();

    String getPath();

    long getSize();

    long getDateTaken();

    Bitmap getThumbnail(int size);

    int getType();

    String getMimeType();
}
