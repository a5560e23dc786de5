/*
 * One shared instance decodes thumbnail files at full size and keeps up to 64 of them, dropping
 * the least recently used; the cache counts entries, since no size measure is set.
 */
package com.lanvedor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/** Decodes gallery thumbnails from their files (the key is the file's path) and keeps the recent ones. */
public final class MediaLoader implements ThumbnailFetcher {
    private static final MediaLoader INSTANCE = new MediaLoader();
    private final LruCache<String, Bitmap> cache = new LruCache<>(64);

    public static MediaLoader getInstance() {
        return INSTANCE;
    }

    @Override
    public final Bitmap fetch(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = this.cache.get(key);
        // A file that can't be decoded is not cached, so it is tried again on every call.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(key);
            if (bitmap != null) {
                this.cache.put(key, bitmap);
            }
        }
        return bitmap;
    }
}
