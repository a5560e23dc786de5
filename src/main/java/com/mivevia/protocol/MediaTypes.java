/*
 * Joins the prefix with the type in decimal and encodes the result as UTF-8; for example, type 3
 * gives media_key_info_3 and -1 gives media_key_info_-1.
 */
package com.mivevia.protocol;

/**
 * The key info that expands a media key for a message type.
 */
public final class MediaTypes {
    private MediaTypes() {
    }

    public static byte[] getKeyInfo(byte mediaWaType) {
        return ("media_key_info_" + mediaWaType).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
