/*
 * The loader yields the bitmap and its path; the one in MediaPreviewActivity calls onStart and
 * then onLoaded, whose flag says whether the bitmap came from a cache.
 */
package com.mivevia.gallerypicker;

import android.graphics.Bitmap;

/** Loads a preview's first frame for the screen that shows it. */
public interface ThumbnailProvider {
    interface ThumbnailLoader {
        Bitmap loadBitmap();

        String getPath();
    }

    interface ThumbnailCallback {
        void onStart();

        void onLoaded(Bitmap thumbnail, boolean fromCache);
    }

    void load(ThumbnailLoader loader, ThumbnailCallback callback);
}
