/*
 * Abstract decoder reached through a static instance field, which must be set before use.
 */
package com.mivevia.stickers;

import android.graphics.drawable.Drawable;

/**
 * Turns the bytes of a sticker file into a drawable. One decoder serves every loader.
 */
public abstract class StickerDecoder {
    static StickerDecoder instance;

    public abstract Drawable decode(byte[] bytes);
}
