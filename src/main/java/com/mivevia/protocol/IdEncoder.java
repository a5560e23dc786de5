/*
 * A single static call wraps android.util.Base64 with three flags, so ids contain only letters,
 * digits, - and _.
 */
package com.mivevia.protocol;

import android.util.Base64;

/**
 * Bytes as an id's text: URL-safe Base64 without padding or line breaks.
 */
public final class IdEncoder {
    private IdEncoder() {
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
