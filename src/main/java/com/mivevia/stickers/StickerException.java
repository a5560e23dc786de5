/*
 * Unchecked exception for sticker errors, carrying a message and optionally a cause, and
 * constructible only within this package.
 */
package com.mivevia.stickers;

public final class StickerException extends RuntimeException {
    StickerException(String str) {
        super(str);
    }

    StickerException(String str, Exception cause) {
        super(str, cause);
    }
}
