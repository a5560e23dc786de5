/*
 * Bundles the three byte arrays that Decrypter needs; the constructor keeps the caller's arrays
 * themselves, so later changes to them show through.
 */
package com.mivevia.crypto;

/**
 * The keys of one encrypted media file: AES-256 key, HMAC-SHA256 key and CBC IV.
 */
public final class CipherSpec {
    public final byte[] cipherKey;
    public final byte[] hmacKey;
    public final byte[] iv;

    public CipherSpec(byte[] cipherKey, byte[] hmacKey, byte[] iv) {
        this.cipherKey = cipherKey;
        this.hmacKey = hmacKey;
        this.iv = iv;
    }
}
