/*
 * Immutable three-field value. The ciphertext array is stored as given, so later writes to the
 * caller's array show through.
 */
package com.mivevia.protocol;

/** An encrypted message body: its protocol version, its cipher type and the ciphertext. */
public final class EncryptedPayload {
    public final int version;
    public final int type;
    public final byte[] ciphertext;

    public EncryptedPayload(int version, int type, byte[] ciphertext) {
        this.version = version;
        this.type = type;
        this.ciphertext = ciphertext;
    }
}
