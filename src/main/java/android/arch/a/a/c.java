/*
 * Derives 112 bytes with HKDF from the media key and the info, and hands three slices of them to a
 * CipherSpec.
 */
package android.arch.a.a;

import com.mivevia.crypto.CipherSpec;

import org.whispersystems.libsignal.kdf.HKDFv3;

import java.util.Arrays;

/**
 * Expands a 32-byte media key (HKDF, the media type's key info) into the iv, cipher key and HMAC
 * key that encrypt the file.
 */
public final class c {
    private c() {
    }

    public static CipherSpec a(byte[] mediaKey, byte[] info) {
        byte[] expanded = new HKDFv3().deriveSecrets(mediaKey, info, 112);
        // Bytes 16 to 47 and 48 to 79 (32 each) are passed first and bytes 0 to 15 last. Bytes
        // past 79 are not passed on.
        return new CipherSpec(Arrays.copyOfRange(expanded, 16, 48), Arrays.copyOfRange(expanded, 48, 80), Arrays.copyOfRange(expanded, 0, 16));
    }
}
