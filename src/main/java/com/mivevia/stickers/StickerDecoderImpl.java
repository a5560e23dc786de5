/*
 * Decodes the whole byte array with BitmapFactory and wraps the bitmap in a BitmapDrawable built
 * without Resources.
 */
package com.mivevia.stickers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Decodes a sticker's image (WebP or PNG) with the platform's bitmap decoder; null when it is none.
 */
final class StickerDecoderImpl extends StickerDecoder {
    @Override
    public Drawable decode(byte[] bytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // decodeByteArray returns null for bytes it can't decode, and that comes back as a null
        // drawable.
        return bitmap == null ? null : new BitmapDrawable(null, bitmap);
    }
}
