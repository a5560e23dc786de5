/*
 * Verifies and decrypts ranges of an encrypted media file from one file into another with
 * javax.crypto AES and HMAC. One Cipher and one Mac are built in the constructor and shared by
 * every call, so calls must not overlap. Each decryptRange checks the MAC before it decrypts, so a
 * mismatch writes nothing.
 */
package com.mivevia.crypto;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts a downloaded media file range by range as its chunks arrive. The file is AES-256-CBC
 * ciphertext (PKCS#7 padding) followed by a 10-byte MAC, the first bytes of
 * HMAC-SHA256(hmacKey, iv + ciphertext). A chunk at an offset past 0 is decrypted with the 16
 * ciphertext bytes before it as its IV, so chunks decrypt in any order; plaintext lands at the
 * same offset in the output. With chunk MACs (10 bytes a chunk, in order) each chunk is checked
 * on its own; without, the whole file's MAC is checked with the last chunk.
 */
public final class Decrypter {
    private static final int MAC_LENGTH = 10;

    private final RandomAccessFile source;
    private final RandomAccessFile output;
    private final byte[] chunkMacs;
    private final CipherSpec spec;
    private final long cipherEnd;
    private final long totalSize;
    private final Cipher cipher;
    private final Mac mac;

    public static final class HashMismatchException extends Exception {
        public HashMismatchException(String message) {
            super(message);
        }
    }

    public Decrypter(RandomAccessFile source, RandomAccessFile output, byte[] chunkMacs, CipherSpec spec, long totalSize) throws IOException, NoSuchAlgorithmException {
        this.source = source;
        this.output = output;
        this.chunkMacs = chunkMacs;
        this.spec = spec;
        this.totalSize = totalSize;
        // The last 10 bytes are the MAC; e.g. totalSize 1034 gives cipherEnd 1024. CBC without
        // padding needs whole 16-byte blocks, hence the check.
        this.cipherEnd = totalSize - MAC_LENGTH;
        if (this.cipherEnd < 0 || this.cipherEnd % 16 != 0) {
            throw new IOException("bad encrypted size " + totalSize);
        }
        try {
            this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
            this.mac = Mac.getInstance("HmacSHA256");
            this.mac.init(new SecretKeySpec(spec.hmacKey, "HmacSHA256"));
        } catch (GeneralSecurityException e) {
            throw new NoSuchAlgorithmException(e);
        }
    }

    public void decryptRange(long offset, long length) throws IOException, HashMismatchException {
        // Clamps the range so the MAC bytes are never decrypted: offset 512 and length 522 with
        // cipherEnd 1024 read 512 bytes.
        long end = Math.min(offset + length, this.cipherEnd);
        // In CBC each ciphertext block is the IV of the next, so offset must sit on a 16-byte
        // boundary and the 16 bytes before it must already be in source.
        byte[] iv = offset == 0L ? this.spec.iv : read(offset - 16L, 16);
        byte[] ciphertext = end > offset ? read(offset, (int) (end - offset)) : new byte[0];
        if (this.chunkMacs != null) {
            // Middle chunks take their MAC index from offset / length, e.g. offset 131072 with
            // length 65536 gives 2; the range that reaches the file end always takes the last
            // stored MAC.
            int index = offset + length >= this.totalSize ? this.chunkMacs.length / MAC_LENGTH - 1 : (int) (offset / length);
            this.mac.update(iv);
            byte[] expected = Arrays.copyOfRange(this.chunkMacs, index * MAC_LENGTH, index * MAC_LENGTH + MAC_LENGTH);
            // doFinal also resets the Mac for the next call; MessageDigest.isEqual takes the same
            // time wherever the bytes differ.
            if (!MessageDigest.isEqual(Arrays.copyOf(this.mac.doFinal(ciphertext), MAC_LENGTH), expected)) {
                throw new HashMismatchException("chunk " + index);
            }
        } else if (offset + length >= this.totalSize) {
            this.mac.update(this.spec.iv);
            byte[] buffer = new byte[65536];
            // This mode needs the whole file in source by the time the last range arrives, since
            // every earlier block is read again in 64 KiB steps.
            for (long at = 0L; at < this.cipherEnd; at += buffer.length) {
                int n = (int) Math.min(buffer.length, this.cipherEnd - at);
                this.mac.update(read(at, n));
            }
            if (!MessageDigest.isEqual(Arrays.copyOf(this.mac.doFinal(), MAC_LENGTH), read(this.cipherEnd, MAC_LENGTH))) {
                throw new HashMismatchException("file");
            }
        }
        // A range lying wholly in the MAC bytes still gets its check above but writes nothing.
        if (ciphertext.length == 0) {
            return;
        }
        byte[] plaintext;
        try {
            this.cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(this.spec.cipherKey, "AES"), new IvParameterSpec(iv));
            plaintext = this.cipher.doFinal(ciphertext);
        } catch (GeneralSecurityException e) {
            // A ciphertext length that is not a multiple of 16 surfaces here as an IOException.
            throw new IOException(e);
        }
        int plainLength = plaintext.length;
        if (end == this.cipherEnd) {
            // PKCS#7: the last byte gives the pad length, e.g. 0x04 drops four bytes.
            int pad = plaintext[plainLength - 1] & 0xff;
            if (pad < 1 || pad > 16) {
                throw new HashMismatchException("padding");
            }
            plainLength -= pad;
        }
        this.output.seek(offset);
        this.output.write(plaintext, 0, plainLength);
    }

    private byte[] read(long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        this.source.seek(offset);
        this.source.readFully(bytes);
        return bytes;
    }
}
