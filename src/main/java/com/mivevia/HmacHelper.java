/*
 * Computes an HMAC-SHA256 of data under key with the JCA Mac. Any GeneralSecurityException,
 * whether from a missing algorithm or a rejected key, makes it return null instead of throwing.
 */
package com.mivevia;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256; null when the platform can't compute it.
 */
public final class HmacHelper {
    private HmacHelper() {
    }

    public static byte[] compute(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            return null;
        }
    }
}
